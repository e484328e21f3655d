// Stand-in for the Ivy bus library, which no registry here serves. A bus domain is "address:port":
// each message is one UDP datagram holding only its UTF-8 text, sent to that address and port and
// read by every agent bound to the port, since address reuse lets several programs share it.
package fr.dgac.ivy;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ivy {
  private record Abonnement(Pattern motif, IvyMessageListener ecouteur) {}

  private final String messagePret;
  private final List<Abonnement> abonnements = new CopyOnWriteArrayList<>();
  private InetSocketAddress domaine;
  private DatagramSocket envoi;

  /** The application listener is taken and not used. */
  public Ivy(String nom, String messagePret, Object ecouteurApplication) {
    this.messagePret = messagePret;
  }

  /** Joins the domain "address:port", then sends the ready message once on it. */
  public void start(String domaine) throws IvyException {
    int deuxPoints = domaine.lastIndexOf(':');
    try {
      this.domaine = new InetSocketAddress(domaine.substring(0, deuxPoints),
                                           Integer.parseInt(domaine.substring(deuxPoints + 1)));
      DatagramSocket reception = new DatagramSocket(null);
      reception.setReuseAddress(true);
      reception.bind(new InetSocketAddress(this.domaine.getPort()));
      envoi = new DatagramSocket();
      envoi.setBroadcast(true);
      Thread lecteur = new Thread(() -> lire(reception), "Ivy " + domaine);
      lecteur.setDaemon(true);
      lecteur.start();
    } catch (IOException | IllegalArgumentException | IndexOutOfBoundsException e) {
      throw new IvyException("domaine invalide ou injoignable : " + domaine, e);
    }
    sendMsg(messagePret);
  }

  /** Each message in which the regex finds a match is handed to the listener with its groups. */
  public void bindMsg(String regex, IvyMessageListener ecouteur) throws IvyException {
    try {
      abonnements.add(new Abonnement(Pattern.compile(regex), ecouteur));
    } catch (IllegalArgumentException e) {
      throw new IvyException("expression invalide : " + regex, e);
    }
  }

  public void sendMsg(String message) throws IvyException {
    byte[] octets = message.getBytes(StandardCharsets.UTF_8);
    try {
      envoi.send(new DatagramPacket(octets, octets.length, domaine));
    } catch (IOException | IllegalArgumentException e) {
      throw new IvyException("envoi impossible : " + message, e);
    }
  }

  private void lire(DatagramSocket reception) {
    while (true) {
      DatagramPacket paquet = new DatagramPacket(new byte[65536], 65536);
      try {
        reception.receive(paquet);
      } catch (IOException e) {
        e.printStackTrace();
        return;
      }
      // The messages that this agent sent itself come from its sending socket's port.
      if (paquet.getPort() == envoi.getLocalPort()) continue;
      String message = new String(paquet.getData(), 0, paquet.getLength(), StandardCharsets.UTF_8);
      for (Abonnement abonnement : abonnements) {
        Matcher m = abonnement.motif().matcher(message);
        if (!m.find()) continue;
        String[] args = new String[m.groupCount()];
        for (int i = 0; i < args.length; i++) args[i] = String.valueOf(m.group(i + 1));
        try {
          abonnement.ecouteur().receive(new IvyClient(), args);
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
