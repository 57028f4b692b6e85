package hosts;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash-report server: takes each report and keeps it.
 */
public class CrashReportServer {
    public final List<Object> received = new ArrayList<>();

    public synchronized void send(Object report) {
        received.add(report);
    }
}
