// Stand-in for the Ivy bus library, which no registry here serves: see Ivy.java.
package fr.dgac.ivy;

/** The agent that sent a message; the stand-in tells nothing about it. */
public class IvyClient {
}
