// Stand-in for appcompat's AlertDialog (served only as an AAR): the screen names the type only.
package android.support.v7.app;

public class AlertDialog {
}
