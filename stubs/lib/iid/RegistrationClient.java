// Stand-in for the Firebase Instance ID registration client (GmsRpc) that app.ui.OverrideLoader
// reads a registration answer for: it calls no member of it.
package iid;

public final class RegistrationClient {
}
