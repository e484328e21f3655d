/*
 * Tests PaletteGraphique end to end. Each test opens a palette on its own bus domain, sends it
 * text commands from a second Ivy agent, and reads the palette's replies from a queue that the
 * agent's reader thread fills. Commands that send no reply are checked afterwards by reading the
 * palette's fields directly, listeObjet above all, once echanger has seen the closing
 * FinTesterPoint. The tests rely on the palette handling bus messages in the order they were sent,
 * and on its first message being its ready announcement.
 */
package fr.rendatro.elipse.enseignement.isia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.dgac.ivy.Ivy;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each test drives a real palette on a bus domain of its own, through a second agent on that bus. */
public class PaletteGraphiqueTest {
  /**
   * Static so the count survives JUnit creating a new test instance for each test; every test
   * takes the next port, so no palette or message from an earlier test shares its domain.
   */
  private static int port = 23900;
  /**
   * Written by the agent's reader thread and polled by the test thread, hence a thread-safe
   * blocking queue.
   */
  private final BlockingQueue<String> recus = new LinkedBlockingQueue<>();
  private String domaine;
  private Ivy agent;
  private PaletteGraphique palette;

  @Before
  public void rejoindreLeBus() throws Exception {
    // Post-increment: the first test uses port 23900, the next 23901, and so on.
    domaine = "127.255.255.255:" + port++;
    agent = new Ivy("Test", "Test prêt", null);
    // The pattern matches every message and its one group is the whole text; the agent skips what
    // it sent itself, so the queue holds only what the palette sends.
    agent.bindMsg("(.*)", (client, args) -> recus.add(args[0]));
    // start also sends "Test prêt" on the bus; no palette is listening yet.
    agent.start(domaine);
  }

  @After
  public void fermer() {
    // palette stays null when a test fails before one is opened or found.
    if (palette != null) palette.dispose();
  }

  private void ouvrir() throws Exception {
    palette = new PaletteGraphique(domaine, 0, 0, 300, 300);
    // Consuming the ready message here leaves only replies to commands in the queue for echanger.
    assertEquals("La palette est prête", suivant());
  }

  private String suivant() throws InterruptedException {
    // Waits up to five seconds; a null result means nothing arrived, and the test fails with that
    // message.
    String message = recus.poll(5, TimeUnit.SECONDS);
    assertNotNull("pas de réponse sur le bus", message);
    return message;
  }

  /** Sends the messages, then a TesterPoint whose FinTesterPoint closes the answers to them. */
  private List<String> echanger(String... messages) throws Exception {
    for (String message : messages) agent.sendMsg(message);
    // No shape in these tests covers (-9, -9), so this probe adds no ResultatTesterPoint of its
    // own to the collected replies.
    agent.sendMsg("Palette:TesterPoint x=-9 y=-9");
    List<String> reponses = new ArrayList<>();
    // Collects every message before the end marker, which is dropped; if the marker never comes,
    // suivant fails after five seconds.
    for (String m = suivant(); !m.equals("Palette:FinTesterPoint x=-9 y=-9"); m = suivant()) reponses.add(m);
    return reponses;
  }

  private Forme forme(String nom) {
    return palette.listeObjet.get(nom);
  }

  private Rectangle cadre(String nom) {
    Forme f = forme(nom);
    // Folds position and size into one Rectangle so a single assertion checks all four values.
    return new Rectangle(f.getX(), f.getY(), f.getLongueur(), f.getHauteur());
  }

  @Test
  public void demarrerOuvreLaFenetreEtAnnonceLaPalette() throws Exception {
    // The frame bounds found below show that -p gives the position as x:y and -t gives the size as
    // width:height.
    PaletteGraphique.main(new String[] {"-b", domaine, "-p", "30:40", "-t", "320:240"});
    assertEquals("La palette est prête", suivant());
    // main returns nothing, so the palette is found among the open frames by those bounds.
    palette = (PaletteGraphique) Arrays.stream(Frame.getFrames())
        .filter(f -> f.getBounds().equals(new Rectangle(30, 40, 320, 240))).findFirst().orElseThrow();
    assertEquals("Palette", palette.getTitle());
    assertTrue(palette.isVisible());
  }

  @Test
  public void creerRectangleDessineEtAfficheSonNom() throws Exception {
    ouvrir();
    PrintStream sortie = System.out;
    ByteArrayOutputStream ecrit = new ByteArrayOutputStream();
    // Creation sends nothing on the bus; it prints the new shape's name on standard output, which
    // is captured here and restored in finally even if the exchange fails.
    System.setOut(new PrintStream(ecrit, true));
    try {
      assertEquals(List.of(), echanger("Palette:CreerRectangle x=20 y=30 couleurFond=red"));
    } finally {
      System.setOut(sortie);
    }
    assertEquals("R1", ecrit.toString().trim());
    assertEquals(TypeForme.RECTANGLE, forme("R1").type);
    // Width and height default to 100 and 50 when omitted.
    assertEquals(new Rectangle(20, 30, 100, 50), cadre("R1"));
    assertEquals(Color.RED, forme("R1").couleurFond);
    assertEquals(Color.BLACK, forme("R1").couleurContour);
  }

  @Test
  public void creerEllipsePartageLeCompteurEtGardeLesDefautsPourLesChampsInvalides() throws Exception {
    ouvrir();
    // Every unparsable value keeps its default: x=1.5 is not an integer, and h, violet, a, - and
    // 1:2 are rejected too. The ellipse is named E2 because one counter numbers rectangles and
    // ellipses alike.
    echanger("Palette:CreerRectangle x=1.5 hauteur=h couleurFond=violet",
             "Palette:CreerEllipse x=a y=5 longueur=7 hauteur=- couleurFond=1:2 couleurContour=blue");
    assertEquals(new Rectangle(0, 0, 100, 50), cadre("R1"));
    assertEquals(Color.WHITE, forme("R1").couleurFond);
    assertEquals(TypeForme.ELLIPSE, forme("E2").type);
    assertEquals(new Rectangle(0, 5, 7, 50), cadre("E2"));
    assertEquals(Color.WHITE, forme("E2").couleurFond);
    assertEquals(Color.BLUE, forme("E2").couleurContour);
  }

  @Test
  public void modifierCouleurChangeSeulementLesCouleursDonnees() throws Exception {
    ouvrir();
    echanger("Palette:CreerRectangle couleurFond=red", "Palette:ModifierCouleur nom=R1 couleurContour=blue");
    assertEquals(Color.RED, forme("R1").couleurFond);
    assertEquals(Color.BLUE, forme("R1").couleurContour);
    // violet is not a colour, so the contour keeps blue.
    echanger("Palette:ModifierCouleur nom=R1 couleurFond=green couleurContour=violet");
    assertEquals(Color.GREEN, forme("R1").couleurFond);
    assertEquals(Color.BLUE, forme("R1").couleurContour);
  }

  @Test
  public void modifierEpaisseurChangeLeTrait() throws Exception {
    ouvrir();
    echanger("Palette:CreerEllipse", "Palette:ModifierEpaisseur nom=E1 epaisseur=2.5");
    assertEquals(2.5f, forme("E1").epaisseur, 0f);
  }

  @Test
  public void deplacerObjetRelatifAjouteLeDecalage() throws Exception {
    ouvrir();
    // Offsets add up, and an omitted one counts as zero: x is 20+5 = 25, y is 30-10+3 = 23.
    echanger("Palette:CreerRectangle x=20 y=30", "Palette:DeplacerObjetRelatif nom=R1 x=5 y=-10",
             "Palette:DeplacerObjetRelatif nom=R1 y=3");
    assertEquals(new Rectangle(25, 23, 100, 50), cadre("R1"));
  }

  @Test
  public void deplacerObjetAbsoluGardeLaCoordonneeOmise() throws Exception {
    ouvrir();
    // Only y is given, so x stays 20.
    echanger("Palette:CreerRectangle x=20 y=30", "Palette:DeplacerObjetAbsolu nom=R1 y=7");
    assertEquals(new Rectangle(20, 7, 100, 50), cadre("R1"));
    echanger("Palette:DeplacerObjetAbsolu nom=R1 x=3");
    assertEquals(new Rectangle(3, 7, 100, 50), cadre("R1"));
  }

  @Test
  public void modifierTailleObjetGardeLeCentreEtUnMinimumDeUn() throws Exception {
    ouvrir();
    // The size change is split around the centre: width 100-10 = 90 moves x by 5 to 25, and height
    // 50+4 = 54 moves y by -2 to 28.
    echanger("Palette:CreerRectangle x=20 y=30", "Palette:ModifierTailleObjet nom=R1 longueur=-10 hauteur=4");
    assertEquals(new Rectangle(25, 28, 90, 54), cadre("R1"));
    // 90-200 = -110 is raised to the minimum of 1; the omitted height stays 54.
    echanger("Palette:ModifierTailleObjet nom=R1 longueur=-200");
    assertEquals(1, forme("R1").getLongueur());
    assertEquals(54, forme("R1").getHauteur());
  }

  @Test
  public void demanderInfoDecritLaForme() throws Exception {
    ouvrir();
    // Blue 300 wraps to 44 and the missing alpha reads as 255, so the background is written as
    // four components; pink keeps its name, and y defaults to 0.
    assertEquals(List.of("Palette:Info nom=E1 x=3 y=0 longueur=100 hauteur=50 couleurFond=1:2:44:255 couleurContour=pink"),
                 echanger("Palette:CreerEllipse x=3 couleurFond=1:2:300 couleurContour=pink", "Palette:DemanderInfo nom=E1"));
  }

  @Test
  public void testerCouleurFondNommeLesFormesRemplies() throws Exception {
    ouvrir();
    // Only R1 has a red background, and it matches even though the case differs; the reply echoes
    // the colour as sent, and violet yields no reply at all.
    assertEquals(List.of("Palette:ResultatCouleurFond couleur=RED nom=R1"),
                 echanger("Palette:CreerRectangle couleurFond=red", "Palette:CreerEllipse",
                          "Palette:TesterCouleurFond couleur=RED", "Palette:TesterCouleurFond couleur=violet"));
  }

  @Test
  public void testerCouleurContourNommeLesFormesCernees() throws Exception {
    ouvrir();
    // R1 keeps the default black contour, so only E2 matches blue.
    assertEquals(List.of("Palette:ResultatCouleurContour couleur=blue nom=E2"),
                 echanger("Palette:CreerRectangle", "Palette:CreerEllipse couleurContour=blue",
                          "Palette:TesterCouleurContour couleur=blue", "Palette:TesterCouleurContour couleur=violet"));
  }

  @Test
  public void testerPointNommeLesFormesQuiLeContiennent() throws Exception {
    ouvrir();
    // (60, 20) lies in R1 (0..100, 0..50) and in E2 centred at (100, 25), since (-40/50)² +
    // (-5/25)² = 0.68 < 1, but not in E3, which starts at x=200.
    List<String> reponses = echanger("Palette:CreerRectangle", "Palette:CreerEllipse x=50", "Palette:CreerEllipse x=200",
                                     "Palette:TesterPoint x=60 y=20");
    // The two results may come in any order, so they are compared as a set; the FinTesterPoint for
    // the same point follows them.
    assertEquals(Set.of("Palette:ResultatTesterPoint x=60 y=20 nom=R1", "Palette:ResultatTesterPoint x=60 y=20 nom=E2"),
                 Set.copyOf(reponses.subList(0, 2)));
    assertEquals(List.of("Palette:FinTesterPoint x=60 y=20"), reponses.subList(2, reponses.size()));
  }

  @Test
  public void supprimerObjetRetireLaFormeNommee() throws Exception {
    ouvrir();
    // Removing the unknown name X9 changes nothing and sends no reply.
    echanger("Palette:CreerRectangle", "Palette:CreerEllipse", "Palette:SupprimerObjet nom=R1",
             "Palette:SupprimerObjet nom=X9");
    assertEquals(Set.of("E2"), palette.listeObjet.keySet());
  }

  @Test
  public void supprimerToutVideLaPalette() throws Exception {
    ouvrir();
    echanger("Palette:CreerRectangle", "Palette:CreerEllipse", "Palette:SupprimerTout");
    assertTrue(palette.listeObjet.isEmpty());
  }

  @Test
  public void modifierCurseurChangeLeCurseurDeLaFenetre() throws Exception {
    ouvrir();
    // Hand is matched regardless of case; sablier is unknown and leaves the hand cursor in place.
    echanger("Palette:ModifierCurseur type=Hand", "Palette:ModifierCurseur type=sablier");
    assertEquals(Cursor.HAND_CURSOR, palette.getCursor().getType());
    echanger("Palette:ModifierCurseur type=CROSSHAIR");
    assertEquals(Cursor.CROSSHAIR_CURSOR, palette.getCursor().getType());
    echanger("Palette:ModifierCurseur type=default");
    assertEquals(Cursor.DEFAULT_CURSOR, palette.getCursor().getType());
  }

  private void souris(int type, int x, int y) {
    // Delivers the event straight to the drawing area's listeners, with zero timestamp and
    // modifiers and a click count of 1.
    palette.zoneDessin.dispatchEvent(new MouseEvent(palette.zoneDessin, type, 0, 0, x, y, 1, false));
  }

  @Test
  public void laSourisSurLaZoneDeDessinEstPublieeSurLeBus() throws Exception {
    ouvrir();
    echanger("Palette:CreerRectangle");
    souris(MouseEvent.MOUSE_MOVED, 10, 10);
    souris(MouseEvent.MOUSE_MOVED, 150, 20);
    souris(MouseEvent.MOUSE_PRESSED, 1, 2);
    souris(MouseEvent.MOUSE_DRAGGED, 3, 4);
    souris(MouseEvent.MOUSE_RELEASED, 5, 6);
    souris(MouseEvent.MOUSE_CLICKED, 7, 8);
    // Moving to (10, 10) inside R1 publishes MouseEntered before MouseMoved; moving to (150, 20),
    // outside it, publishes MouseExited first. echanger() with no commands just flushes these
    // through the probe.
    assertEquals(List.of("Palette:MouseEntered nom=R1", "Palette:MouseMoved x=10 y=10",
                         "Palette:MouseExited nom=R1", "Palette:MouseMoved x=150 y=20",
                         "Palette:MousePressed x=1 y=2", "Palette:MouseDragged x=3 y=4",
                         "Palette:MouseReleased x=5 y=6", "Palette:MouseClicked x=7 y=8"), echanger());
  }
}
