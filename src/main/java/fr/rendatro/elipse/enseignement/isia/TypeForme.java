/*
 * Two shape kinds, each holding the letter that starts every shape's name.
 */
package fr.rendatro.elipse.enseignement.isia;

public enum TypeForme { RECTANGLE("R"), ELLIPSE("E") ;
	
	private String name;
	
	TypeForme(String n) {
	 name = n; 
	}
	
	public String getName() {
		return name ;
	}
}
