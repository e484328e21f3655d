/*
 * Checks Couleur's two conversions: getColor reads either a colour name, ignoring case and
 * surrounding spaces, or three or four colon-separated components, and toStringNom writes a colour
 * back.
 */
package fr.rendatro.elipse.enseignement.isia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import org.junit.Test;

public class CouleurTest {

  @Test
  public void getColorLitLesNomsEtLesComposantesModulo256() {
    assertEquals(Color.RED, Couleur.getColor(" Red "));
    // Components are taken modulo 256: red 300 becomes 44 here, and alpha 260 becomes 4 below.
    assertEquals(new Color(44, 2, 3), Couleur.getColor("300:2:3"));
    assertEquals(new Color(1, 2, 3, 4), Couleur.getColor("1:2:3:260"));
  }

  @Test
  public void getColorRendNullPourLeReste() {
    assertNull(Couleur.getColor("violet"));
    assertNull(Couleur.getColor("1:2"));
    assertNull(Couleur.getColor("1:x:3"));
    assertNull(Couleur.getColor("1:2:3:a"));
    assertNull(Couleur.getColor("1:2:3:4:5"));
  }

  @Test
  public void toStringNomSeRelitParGetColor() {
    for (String nom : "black blue cyan dark_gray gray green light_gray magenta orange pink red white yellow".split(" ")) {
      assertEquals(nom, Couleur.toStringNom(Couleur.getColor(nom)));
    }
    // A colour given only by components is written back as r:g:b:a.
    assertEquals("1:2:3:4", Couleur.toStringNom(new Color(1, 2, 3, 4)));
  }
}
