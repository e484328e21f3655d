package fr.rendatro.elipse.enseignement.isia;

public class Utile {

  /**
   * Tells whether Integer.parseInt accepts the text, so that a caller may parse it without a
   * NumberFormatException.
   */
  public static boolean estEntier(String texte) {
    try {
      Integer.parseInt(texte);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

}
