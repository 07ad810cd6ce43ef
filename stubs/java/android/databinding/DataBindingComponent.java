/*
 * Stand-in for the data-binding runtime's DataBindingComponent (android.databinding, support-library era):
 * the runtime AAR that matches baseLibrary 3.2.1 isn't served. The build tool generates this interface with a
 * getter for each instance binding adapter; the app declares none, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
