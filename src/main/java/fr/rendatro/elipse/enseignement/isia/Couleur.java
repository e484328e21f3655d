/*
 * Converts between AWT colors and text, where text is either a lowercase colour name or
 * colon-separated integer components. getColor(String) reads that text and toStringNom writes it,
 * so a colour written by toStringNom can be read back by getColor(String).
 */
package fr.rendatro.elipse.enseignement.isia;

import java.awt.Color;
import java.util.StringTokenizer;

public class Couleur {

  /**
   * Each component wraps by remainder, so 300 becomes 44 and 255 stays 255.
   */
  public static Color getColor(int r, int g, int b) {
    return new Color(r % 256, g % 256, b % 256);
  }

  public static Color getColor(String nom) {
    // Lowercasing and trimming lets " RED " match the same as "red".
    nom = nom.toLowerCase().trim();
    if (nom.equals("black")) return Color.BLACK;
    if (nom.equals("blue")) return Color.BLUE;
    if (nom.equals("cyan")) return Color.CYAN;
    if (nom.equals("dark_gray")) return Color.DARK_GRAY;
    if (nom.equals("gray")) return Color.GRAY;
    if (nom.equals("green")) return Color.GREEN;
    if (nom.equals("light_gray")) return Color.LIGHT_GRAY;
    if (nom.equals("magenta")) return Color.MAGENTA;
    if (nom.equals("orange")) return Color.ORANGE;
    if (nom.equals("pink")) return Color.PINK;
    if (nom.equals("red")) return Color.RED;
    if (nom.equals("white")) return Color.WHITE;
    if (nom.equals("yellow")) return Color.YELLOW;
    // StringTokenizer skips empty pieces, so "10::20:30" still yields three tokens.
    StringTokenizer tok = new StringTokenizer(nom, ":");    
    // Three integer tokens give an opaque colour, for example "10:20:30".
    if (tok.countTokens() == 3) {
      String r = tok.nextToken();
      String g = tok.nextToken();
      String b = tok.nextToken();
      
      if (Utile.estEntier(r) && Utile.estEntier(g) && Utile.estEntier(b)) {
        return new Color(Integer.parseInt(r) % 256,
                         Integer.parseInt(g) % 256,
                         Integer.parseInt(b) % 256);
      }
    }
    // Four integer tokens add an alpha component as the fourth value.
    if (tok.countTokens() == 4) {
      String r = tok.nextToken();
      String g = tok.nextToken();
      String b = tok.nextToken();
      String a = tok.nextToken();
      
      if (Utile.estEntier(r) && Utile.estEntier(g) && Utile.estEntier(b) && Utile.estEntier(a)) {
        return new Color(Integer.parseInt(r) % 256,
                         Integer.parseInt(g) % 256,
                         Integer.parseInt(b) % 256,
                         Integer.parseInt(a) % 256);
      }
    }

    // Null means the text was neither a known name nor three or four integer tokens.
    return null;
  }

  /**
   * Gives a name only when the RGB values match one of the thirteen names read by
   * getColor(String). Alpha is not checked, so a translucent pure red still returns "red". Any
   * other colour gives "r:g:b:a", for example new Color(10, 20, 30) gives "10:20:30:255".
   */
  public static String toStringNom(Color c) {
    int rouge = c.getRed();
    int vert = c.getGreen();
    int bleu = c.getBlue();
    if (rouge == 0 && vert == 0 && bleu == 0) return "black";
    if (rouge == 0 && vert == 0 && bleu == 255) return "blue";
    if (rouge == 0 && vert == 255 && bleu == 255) return "cyan";
    if (rouge == 64 && vert == 64 && bleu == 64) return "dark_gray";
    if (rouge == 128 && vert == 128 && bleu == 128) return "gray";
    if (rouge == 0 && vert == 255 && bleu == 0) return "green";
    if (rouge == 192 && vert == 192 && bleu == 192) return "light_gray";
    if (rouge == 255 && vert == 0 && bleu == 255) return "magenta";
    if (rouge == 255 && vert == 200 && bleu == 0) return "orange";
    if (rouge == 255 && vert == 175 && bleu == 175) return "pink";
    if (rouge == 255 && vert == 0 && bleu == 0) return "red";
    if (rouge == 255 && vert == 255 && bleu == 255) return "white";
    if (rouge == 255 && vert == 255 && bleu == 0) return "yellow";
    return String.valueOf(c.getRed()) + ":" +
           String.valueOf(c.getGreen()) + ":" +
           String.valueOf(c.getBlue()) + ":" +
           String.valueOf(c.getAlpha());
  }

}
