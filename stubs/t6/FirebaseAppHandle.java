// Stand-in for the Firebase app handle that Firebase Performance's component takes (not served
// here).
package t6;

public class FirebaseAppHandle {
}
