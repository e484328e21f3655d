/*
 * Wraps one rectangle or ellipse with its stroke width, fill colour, outline colour, hover flag
 * and index in the panel. Moving and resizing replace the frame of the wrapped shape. Hit tests
 * and painting use that same frame, so a shape is hit where it is drawn.
 */
package fr.rendatro.elipse.enseignement.isia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Rectangle ou ellipse dessinable, avec épaisseur de trait,
 * couleur de fond et couleur de contour.
 */
public class Forme {
  TypeForme type; // type de forme
  RectangularShape obj; // juste ellipse ou rectangle
  int position; // position (indice) de la forme caractérisée par cet objet,
                // dans le panneau

  float epaisseur;
  Color couleurFond;
  Color couleurContour;
  /**
   * Hover flag, false at construction.
   */
  boolean survol;

  public Forme(TypeForme type, int indice, int x, int y, int l, int h,
               float e, Color fond, Color contour) {
    position = indice;
    couleurFond = fond;
    couleurContour = contour;
    this.type = type;
    epaisseur = e;
    // Any type other than RECTANGLE gives an ellipse.
    if (type == TypeForme.RECTANGLE) {
      obj = new Rectangle2D.Double(x, y, l, h);
    } else {
      obj = new Ellipse2D.Double(x, y, l, h);
    }
    survol = false;
  }

  /** Modifie le statut de survol de cet objet, et indique si cette modification
   *  est pertinente
   */
  public boolean setSurvol(boolean s) {
    if (survol == s)return false;
    survol = s;
    return true;
  }

  public boolean getSurvol() {
    return survol;
  }

  public int getIndice() {
    return position;
  }

  public void setEpaisseur(float e) {
    epaisseur = e;
  }

  public void setCouleurFond(Color fond) {
    couleurFond = fond;
  }

  public void setCouleurContour(Color contour) {
    couleurContour = contour;
  }

  /**
   * Shifts the frame by the offsets and keeps its size.
   */
  public void deplacerRelatif(int dx, int dy) {
    obj.setFrame(obj.getX() + dx, obj.getY() + dy,
                 obj.getWidth(), obj.getHeight());
  }

  public void deplacerAbsolu(int x, int y) {
    obj.setFrame(x, y, obj.getWidth(), obj.getHeight());
  }

  /**
   * Changes width and height by the given amounts and keeps the centre fixed. For example, x = 10
   * and w = 20 give a centre of 20. With longueur = 10, x becomes 20 - 30 / 2 = 5 and w becomes
   * 30. Width and height never go below 1.
   */
  public void modifierTaille(int longueur, int hauteur) {
    double x = obj.getX();
    double y = obj.getY();
    double w = obj.getWidth();
    double h = obj.getHeight();
    if (longueur != 0) {
      x = obj.getCenterX() - (w + longueur) / 2;
      w += longueur;
      if (w < 1)w = 1;
    }
    if (hauteur != 0) {
      y = obj.getCenterY() - (h + hauteur) / 2;
      h += hauteur;
      if (h < 1)h = 1;
    }
    obj.setFrame(x, y, w, h);
  }

  /**
   * Casting drops any fraction, so a frame at x = 10.5 after a centred resize reports 10.
   */
  public int getX() {
    return (int) obj.getX();
  }

  public int getY() {
    return (int) obj.getY();
  }

  public int getLongueur() {
    return (int) obj.getWidth();
  }

  public int getHauteur() {
    return (int) obj.getHeight();
  }

  public boolean contains(int x, int y) {
    return obj.contains(x, y);
  }

  /**
   * A null fill colour draws only the outline. The outline is drawn after the fill so it stays on
   * top. The stroke and colour set here stay on g2 after the call.
   */
  public void paint(Graphics2D g2) {
    if (couleurFond != null) {
      g2.setColor(couleurFond);
      g2.fill( obj );
    }
    g2.setStroke(new BasicStroke(epaisseur, BasicStroke.CAP_ROUND,
                                 BasicStroke.JOIN_ROUND));
    g2.setColor(couleurContour);
    g2.draw( obj );
  }

}
