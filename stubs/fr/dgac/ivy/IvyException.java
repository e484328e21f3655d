// Stand-in for the Ivy bus library, which no registry here serves: see Ivy.java.
package fr.dgac.ivy;

public class IvyException extends Exception {
  private static final long serialVersionUID = 1L;

  public IvyException(String message, Throwable cause) {
    super(message, cause);
  }
}
