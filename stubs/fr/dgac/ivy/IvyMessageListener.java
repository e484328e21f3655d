// Stand-in for the Ivy bus library, which no registry here serves: see Ivy.java.
package fr.dgac.ivy;

public interface IvyMessageListener {
  /** args holds every group of the binding's regex, in order; a group that did not take part is "null". */
  void receive(IvyClient client, String[] args);
}
