/*
 * Immutable holder of one crash report's ID.
 */
package crashreports;

public class ReportEntry {
    public final String reportId;

    public ReportEntry(String reportId) {
        this.reportId = reportId;
    }
}
