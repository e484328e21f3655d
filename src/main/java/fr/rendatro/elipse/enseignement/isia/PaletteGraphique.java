package fr.rendatro.elipse.enseignement.isia;

import fr.dgac.ivy.Ivy;
import fr.dgac.ivy.IvyClient;
import fr.dgac.ivy.IvyException;
import fr.dgac.ivy.IvyMessageListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Window that draws the shapes kept in listeObjet and drives them from Ivy bus messages prefixed
 * "Palette:". Mouse activity on the drawing area is published back on the same bus.
 */
public class PaletteGraphique extends JFrame
{
	private static final long serialVersionUID = 1L;
	
	Ivy busIvy;
	JPanel zoneDessin ;
	/**
	 * Keyed by the generated object name, e.g. "R1" or "E2". Every bus message that targets an
	 * object uses this name.
	 */
	Hashtable<String, Forme> listeObjet = new Hashtable<String, Forme>();
	/**
	 * Shared by rectangles and ellipses, so names stay unique across both types. It also gives
	 * each shape its painting order. Atomic, as bus messages may be handled on several threads.
	 */
	AtomicInteger idObj = new AtomicInteger(1);
	
    public PaletteGraphique(String adresse, int x, int y, int longueur, int hauteur){
		super("Palette");
		
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				// Closing the window ends the whole process, not only this frame.
				System.exit(0);
				}
			});
		
		zoneDessin = new JPanel() {
			private static final long serialVersionUID = 1L;

			public void paintComponent(Graphics g){
				super.paintComponent(g);
				
				// Preparation et affichage des objets graphiques
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

				setBackground(Color.WHITE); 

				// A Hashtable keeps no order, so the shapes are copied to an array and sorted
				// before painting. The copy holds the table's lock, so that a bus message cannot
				// add or remove a shape between counting and copying.
				Forme[] tabObjet;
				synchronized(listeObjet){
					Enumeration<Forme> enumeration = listeObjet.elements();
					
					// Tri des objets
					
					tabObjet = new Forme[listeObjet.size()];
					int i=0;
					while(enumeration.hasMoreElements()){
						tabObjet[i++] = enumeration.nextElement();
					}
				}
				// Ascending indice means older shapes are painted first and newer ones cover them.
				Arrays.sort(tabObjet, new Comparator<Forme>(){
					public int compare(Forme arg0, Forme arg1) {
						int ind0 = arg0.getIndice();
						int ind1 = arg1.getIndice();
						return ind0-ind1;
					}
				});
				for(int j=0; j<tabObjet.length; j++){
					tabObjet[j].paint(g2);
				}
			}
		};
		
		zoneDessin.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				try {
					busIvy.sendMsg("Palette:MousePressed x="+e.getX()+" y="+e.getY());
					
				} catch (IvyException ie) {
					ie.printStackTrace();
				}
			}
			
			public void mouseReleased(MouseEvent e){
				try {
					busIvy.sendMsg("Palette:MouseReleased x="+e.getX()+" y="+e.getY());
					
				} catch (IvyException ie) {
					ie.printStackTrace();
				}
			}
			
			public void mouseClicked(MouseEvent e){
				try {
					busIvy.sendMsg("Palette:MouseClicked x="+e.getX()+" y="+e.getY());
					
				} catch (IvyException ie) {
					ie.printStackTrace();
				}
			}
		});
		
		zoneDessin.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseDragged(MouseEvent e){
				try {
					busIvy.sendMsg("Palette:MouseDragged x="+e.getX()+" y="+e.getY());
					
				} catch (IvyException ie) {
					ie.printStackTrace();
				}
			}
			
			public void mouseMoved(MouseEvent e){
				int x = e.getX();
				int y = e.getY();
				
				// Recherche des Objets sous la souris
				Enumeration<String> enumeration = listeObjet.keys();
				while(enumeration.hasMoreElements()){
					String cle = enumeration.nextElement();
					Forme f = listeObjet.get(cle);
					// Entered and Exited are sent only when setSurvol returns true. Every shape is
					// checked, so one move can report several objects.
					if(f.contains(x, y)){
						if(f.setSurvol(true)){
							try {
								busIvy.sendMsg("Palette:MouseEntered nom="+cle);
								
							} catch (IvyException ie) {
								ie.printStackTrace();
							}
						}
					}
					else{
						if(f.setSurvol(false)){
							try {
								busIvy.sendMsg("Palette:MouseExited nom="+cle);
								
							} catch (IvyException ie) {
								ie.printStackTrace();
							}
						}
					}
				}	// Fin boucle recherche objet sous la souris
				
				// MouseMoved goes out after any Entered or Exited for the same position.
				try {
					busIvy.sendMsg("Palette:MouseMoved x="+e.getX()+" y="+e.getY());
					
				} catch (IvyException ie) {
					ie.printStackTrace();
				}
			}
		});
		
		// Connection au bus ivy et abonnement
		busIvy = new Ivy("Palette", "La palette est prête", null);
		// The bus is started and every subscription registered before the window is shown. If a
		// step throws, the later bindings are skipped, yet the window still opens.
		try {
			busIvy.start(adresse);
			
			//********** GRAPHIQUES **********
			
			busIvy.bindMsg("^Palette:CreerRectangle( x=[^ ]*)?( y=[^ ]*)?( longueur=[^ ]*)?( hauteur=[^ ]*)?( couleurFond=[^ ]*)?( couleurContour=[^ ]*)?", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Arguments
					TypeForme type = TypeForme.RECTANGLE;
					// The name and the indice take the same number, read once: with the counter at
					// 3, this yields name "R3" and indice 3.
					int indice = idObj.getAndIncrement();
					String nomRect = type.getName()+indice;
					int x=0;
					int y=0;
					int longueur=100;
					int hauteur=50;
					Color couleurFond = Color.WHITE;
					Color couleurContour = Color.BLACK;
					
					// Each optional group arrives with its label, so the label length is cut off:
					// " x=" is 3 characters, " longueur=" 10, " hauteur=" 9, " couleurFond=" 13, "
					// couleurContour=" 16. A group arriving as the text "null", or holding no
					// integer, leaves the default in place.
					if(args.length>0 && !args[0].equals("null") && (Utile.estEntier(args[0].substring(3)))){
						x = Integer.parseInt(args[0].substring(3));
					}
					
					if(args.length>1 && !args[1].equals("null") && (Utile.estEntier(args[1].substring(3)))){
						y = Integer.parseInt(args[1].substring(3));
					}
					
					if(args.length>2 && !args[2].equals("null") && (Utile.estEntier(args[2].substring(10)))){
						longueur = Integer.parseInt(args[2].substring(10));
					}
					
					if(args.length>3 && !args[3].equals("null") && (Utile.estEntier(args[3].substring(9)))){
						hauteur = Integer.parseInt(args[3].substring(9));
					}
					
					// An unknown colour name makes getColor return null, so the default colour
					// stays.
					if(args.length>4 && !args[4].equals("null") && (Couleur.getColor(args[4].substring(13))!=null)){
						couleurFond = Couleur.getColor(args[4].substring(13));
					}
					
					if(args.length>5 && !args[5].equals("null") && (Couleur.getColor(args[5].substring(16))!=null)){
						couleurContour = Couleur.getColor(args[5].substring(16));
					}
					
					//Ajout de l'objet dans la liste des objets à afficher
					System.out.println(nomRect);
					listeObjet.put(
							nomRect,
							new Forme(type, indice, 
									x, y, longueur, hauteur, 1.0F,
									couleurFond, couleurContour));
					
					zoneDessin.repaint();
					
				}
			});	// Fin de "^Palette:CreerRectangle( x=[^ ]*)?( y=[^ ]*)?( longueur=[^ ]*)?( hauteur=[^ ]*)?( couleurFond=[^ ]*)?( couleurContour=[^ ]*)?"
			
			busIvy.bindMsg("^Palette:CreerEllipse( x=[^ ]*)?( y=[^ ]*)?( longueur=[^ ]*)?( hauteur=[^ ]*)?( couleurFond=[^ ]*)?( couleurContour=[^ ]*)?", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Arguments
					TypeForme type = TypeForme.ELLIPSE;
					// Same numbering as rectangles, so an ellipse created right after "R1" is
					// named "E2".
					int indice = idObj.getAndIncrement();
					String nomEllipse = type.getName()+indice;
					int x=0;
					int y=0;
					int longueur=100;
					int hauteur=50;
					Color couleurFond = Color.WHITE;
					Color couleurContour = Color.BLACK;
					
					if(args.length>0 && !args[0].equals("null") && (Utile.estEntier(args[0].substring(3)))){
						x = Integer.parseInt(args[0].substring(3));
					}
					
					if(args.length>1 && !args[1].equals("null") && (Utile.estEntier(args[1].substring(3)))){
						y = Integer.parseInt(args[1].substring(3));
					}
					
					if(args.length>2 && !args[2].equals("null") && (Utile.estEntier(args[2].substring(10)))){
						longueur = Integer.parseInt(args[2].substring(10));
					}
					
					if(args.length>3 && !args[3].equals("null") && (Utile.estEntier(args[3].substring(9)))){
						hauteur = Integer.parseInt(args[3].substring(9));
					}
					
					if(args.length>4 && !args[4].equals("null") && (Couleur.getColor(args[4].substring(13))!=null)){
						couleurFond = Couleur.getColor(args[4].substring(13));
					}
					
					if(args.length>5 && !args[5].equals("null") && (Couleur.getColor(args[5].substring(16))!=null)){
						couleurContour = Couleur.getColor(args[5].substring(16));
					}
					
					//Ajout de l'objet dans la liste des objets à afficher
					System.out.println(nomEllipse);
					listeObjet.put(
							nomEllipse,
							new Forme(type, indice,
									x, y, longueur, hauteur, 1.0F,
									couleurFond, couleurContour));
					
					zoneDessin.repaint();
					
				}
			});	// Fin de "^Palette:CreerEllipse( x=[^ ]*)?( y=[^ ]*)?( longueur=[^ ]*)?( hauteur=[^ ]*)?( couleurFond=[^ ]*)?( couleurContour=[^ ]*)?"
			
			
			
			//********** PROPRIETES DES OBJETS **********
			
			//Modifier Couleur de FOND et/ou Contour d'un Objet
			busIvy.bindMsg("^Palette:ModifierCouleur nom=([^ ]*)( couleurFond=[^ ]*)?( couleurContour=[^ ]*)?", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Arguments
					String nom = args[0];
					Forme f = listeObjet.get(nom);
					// A name that is unknown, or already removed, changes nothing.
					if(f==null){
						return;
					}
					
					// Only the colours given are changed; the other one keeps its value.
					if (args.length > 1 && !args[1].equals("null") && (Couleur.getColor(args[1].substring(13)) != null)) {
						Color couleurFond = Couleur.getColor(args[1].substring(13));
						f.setCouleurFond(couleurFond);
					}
					if(args.length>2 && !args[2].equals("null") && (Couleur.getColor(args[2].substring(16))!=null)){
						Color couleurContour = Couleur.getColor(args[2].substring(16));
						f.setCouleurContour(couleurContour);
					}
					
					listeObjet.put(nom, f);
					repaint();
				}
			});	// Fin de "^Palette:ModifierCouleur nom=([^ ]*)( couleurFond=[^ ]*)?( couleurContour=[^ ]*)?"
			
			// Tester l'existence d'une couleur de Fond dans la Palette
			busIvy.bindMsg("^Palette:TesterCouleurFond couleur=(.*)", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// An unknown colour name gets no reply at all. A known one gets one
					// ResultatCouleurFond per matching shape, echoing the colour text as received.
					if(Couleur.getColor(args[0]) != null){
						Color couleur = Couleur.getColor(args[0]);
					
						Enumeration<String> enumeration = listeObjet.keys();
						while(enumeration.hasMoreElements()){
							String cle = enumeration.nextElement();
							Forme f = listeObjet.get(cle);
							if(f.couleurFond.equals(couleur)){
								String mess = "Palette:ResultatCouleurFond couleur="+args[0]+" nom="+cle;
								try {
									busIvy.sendMsg(mess);	//Objet trouvé !
									
								} catch (IvyException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});	// Fin de "^Palette:TesterCouleurFond couleur=(.*)"
		
			// Tester l'existence d'une couleur de Contour dans la Palette
			busIvy.bindMsg("^Palette:TesterCouleurContour couleur=(.*)", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Same rule as for the background: no reply for an unknown colour, one reply
					// per shape whose outline matches.
					if(Couleur.getColor(args[0])!=null){
						Color couleur = Couleur.getColor(args[0]);
						
						Enumeration<String> enumeration = listeObjet.keys();
						while(enumeration.hasMoreElements()){
							String cle = enumeration.nextElement();
							Forme f = listeObjet.get(cle);
							if(f.couleurContour.equals(couleur)){
								String mess = "Palette:ResultatCouleurContour couleur="+args[0]+" nom="+cle;
								try {
									busIvy.sendMsg(mess);	//Objet trouvé !
									
								} catch (IvyException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});	// Fin de "^Palette:TesterCouleurContour couleur=(.*)"
			
			
			//********** INTERACTIONS AVEC LA SOURIS **********
			
			// Tester les Objets situés en x et y
			busIvy.bindMsg("^Palette:TesterPoint x=(.*) y=(.*)", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// A coordinate that is not an integer holds no shape, and the end message still
					// goes out.
					boolean entiers = Utile.estEntier(args[0]) && Utile.estEntier(args[1]);
					int x = entiers ? Integer.parseInt(args[0]) : 0;
					int y = entiers ? Integer.parseInt(args[1]) : 0;
					
					Enumeration<String> enumeration = listeObjet.keys();
					// One ResultatTesterPoint per shape containing the point, in Hashtable order
					// rather than painting order.
					while(entiers && enumeration.hasMoreElements()){
						String cle = enumeration.nextElement();
						Forme f = listeObjet.get(cle);
						if(f.contains(x, y)){
							String mess = "Palette:ResultatTesterPoint x="+args[0]+" y="+args[1]+" nom="+cle;
							try {
								busIvy.sendMsg(mess);	//Objet trouvé !
								
							} catch (IvyException e) {
								e.printStackTrace();
							}
						}
					}
					
					// Always sent, even when no shape matched, so the requester knows the list of
					// results is complete.
					try {
						busIvy.sendMsg("Palette:FinTesterPoint x="+args[0]+" y="+args[1]);	//Fin liste Objets trouvés à la position x y
					} catch (IvyException e) {
						e.printStackTrace();
					}
				}
			});	// Fin de "^Palette:TesterPoint x=(.*) y=(.*)"
			
			
			//********** MANIPULATIONS DES OBJETS **********
			
			// Modifier l'épaisseur des traits de l'Objet
			busIvy.bindMsg("^Palette:ModifierEpaisseur nom=([^ ]*) epaisseur=([^ ]*)", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Arguments
					String nom = args[0];
					Forme f = listeObjet.get(nom);
					if(f==null){
						return;
					}
					
					float e = Float.parseFloat(args[1]);
					f.setEpaisseur(e);
					
					listeObjet.put(nom, f);
					repaint();
				}
			});	// Fin de "^Palette:ModifierEpaisseur nom=([^ ]*) epaisseur=([^ ]*)"
			
			// Déplacer l'Objet de (x,y) par rapport à sa position
			busIvy.bindMsg("^Palette:DeplacerObjetRelatif nom=([^ ]*)( x=[^ ]*)?( y=[^ ]*)?", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Arguments
					String nom = args[0];
					Forme f = listeObjet.get(nom);
					if(f==null){
						return;
					}
					// An omitted offset stays 0, leaving that axis unchanged.
					int x=0;
					int y=0;
					
					if(args.length>1 && !args[1].equals("null") && Utile.estEntier(args[1].substring(3))){
						x = Integer.parseInt(args[1].substring(3));
					}
					
					if(args.length>2 && Utile.estEntier(args[2].substring(3))){
						y = Integer.parseInt(args[2].substring(3));
					}
					
					f.deplacerRelatif(x, y);
					
					listeObjet.put(nom, f);
					repaint();
				}
			});	// Fin de "^Palette:DeplacerObjetRelatif nom=([^ ]*)( x=[^ ]*)?( y=[^ ]*)?"
			
			// Déplacer l'Objet à la position (x,y)
			busIvy.bindMsg("^Palette:DeplacerObjetAbsolu nom=([^ ]*)( x=[^ ]*)?( y=[^ ]*)?", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Arguments
					String nom = args[0];
					Forme f = listeObjet.get(nom);
					if(f==null){
						return;
					}
					// Starts from the current position, so an omitted coordinate keeps its value.
					int x=f.getX();
					int y=f.getY();
					
					if(args.length>1 && !args[1].equals("null") && Utile.estEntier(args[1].substring(3))){
						x = Integer.parseInt(args[1].substring(3));
					}
					
					if(args.length>2 && Utile.estEntier(args[2].substring(3))){
						y = Integer.parseInt(args[2].substring(3));
					}
					
					f.deplacerAbsolu(x, y);
					
					listeObjet.put(nom, f);
					repaint();
				}
			});	// Fin de "^Palette:DeplacerObjetAbsolu nom=([^ ]*)( x=[^ ]*)?( y=[^ ]*)?"
			
			// Modifier la seule Longueur et/ou Hauteur des rectangles et Ellipses
			busIvy.bindMsg("^Palette:ModifierTailleObjet nom=([^ ]*)( longueur=[^ ]*)?( hauteur=[^ ]*)?", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Arguments
					String nom = args[0];
					Forme f = listeObjet.get(nom);
					if(f==null){
						return;
					}
					// An omitted dimension is passed to modifierTaille as 0.
					int longueur=0;
					int hauteur=0;

					if(args.length>1 && !args[1].equals("null") && Utile.estEntier(args[1].substring(10))){
						longueur = Integer.parseInt(args[1].substring(10));
					}
					
					if(args.length>2 && !args[2].equals("null") && Utile.estEntier(args[2].substring(9))){
						hauteur = Integer.parseInt(args[2].substring(9));
					}
					
					f.modifierTaille(longueur, hauteur);
					
					listeObjet.put(nom, f);
					repaint();
				}
			});	// Fin de "^Palette:ModifierTailleObjet nom=([^ ]*)( longueur=[^ ]*)?( hauteur=[^ ]*)?"
			
			// Donner les Caractéristiques d'un objet
			busIvy.bindMsg("^Palette:DemanderInfo nom=([^ ]*)$", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					String nom = args[0];
					Forme f = listeObjet.get(nom);
					// A name that is unknown, or already removed, gets no reply.
					if(f==null){
						return;
					}
					// The reply uses the same labels as the creation messages, with colours given
					// by name.
					String mess = "Palette:Info nom="+nom+" x="+f.getX()+" y="+f.getY()+
									" longueur="+f.getLongueur()+
									" hauteur="+f.getHauteur()+
									" couleurFond="+Couleur.toStringNom(f.couleurFond)+
									" couleurContour="+Couleur.toStringNom(f.couleurContour);
					try {
						busIvy.sendMsg(mess);
						
					} catch (IvyException e) {
						e.printStackTrace();
					}
				}
			});	// Fin de "^Palette:DemanderInfo nom=([^ ]*)$"
			
			// Supprimer un objet
			busIvy.bindMsg("^Palette:SupprimerObjet nom=([^ ]*)$", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					String nom = args[0];
					// Removing a name that is not present changes nothing.
					listeObjet.remove(nom);
					
					repaint();
				}
			});	// Fin de "^Palette:SupprimerObjet nom=([^ ]*)$"
			
			// Supprimer tous les objets
			busIvy.bindMsg("^Palette:SupprimerTout$", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					listeObjet.clear();
					
					repaint();
				}
			});	// Fin de "^Palette:SupprimerTout$"
			
			//********** CURSEUR **********
			
			// Modifier le type du Curseur
			busIvy.bindMsg("^Palette:ModifierCurseur type=([^ ]*)$", new IvyMessageListener(){
				public void receive(IvyClient client, String[] args) {
					// Matching ignores case. Any other type leaves the current cursor in place.
					String type = args[0].toUpperCase();
					
					if(type.equals("CROSSHAIR")){
						setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					}
					if(type.equals("DEFAULT")){
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
					if(type.equals("HAND")){
						setCursor(new Cursor(Cursor.HAND_CURSOR));
					}
				}
			});
			
		} catch (IvyException ie) {
			ie.printStackTrace();
		}
		
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(zoneDessin, BorderLayout.CENTER);
		setBounds(x, y, longueur, hauteur);
		setVisible(true);
		
	}	// Fin du constructeur PaletteGraphique
	
	public static void main(String[] args){
		String adresse = "127.255.255.255:2010";
		int x=0;
		int y=0;
		int longueur=500;
		int hauteur=500;
		
		// Arguments are read as flag/value pairs. An odd count makes all of them ignored and the
		// defaults kept. Unknown flags are skipped.
		if(args.length>=1 && args.length%2==0){
			for (int i=0; i<args.length; i+=2){
				if(args[i].equals("-b")){
					adresse = args[i+1];
				}
				if(args[i].equals("-p")){
					// -p and -t take two integers separated by a colon; "-p 100:50" puts the
					// window at x=100, y=50.
					StringTokenizer tok = new StringTokenizer(args[i+1], ":");
					x = Integer.parseInt(tok.nextToken());
					y = Integer.parseInt(tok.nextToken());
				}
				if(args[i].equals("-t")){
					StringTokenizer tok = new StringTokenizer(args[i+1], ":");
					longueur = Integer.parseInt(tok.nextToken());
					hauteur = Integer.parseInt(tok.nextToken());
				}
			}
		}
		
		new PaletteGraphique(adresse, x, y, longueur, hauteur);
	}	// Fin de main

}	// Fin de la classe PaletteGraphique
