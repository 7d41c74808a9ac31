// Stand-in for the Firebase Analytics / measurement log bridge, as named by app.ui.OverrideLoader:
// only the member it reads (source.getLogger()).
package logging;

public final class LogBridge {

    public interface Source {
        Logger getLogger();
    }

    public final Source source;

    public LogBridge(Source source) {
        this.source = source;
    }
}
