/*
 * Sends crash reports through a bounded count and a single sender thread. enqueue reserves a slot
 * in queued and submits a DispatchTask to the sender, or fails the returned task at once when no
 * slot is free. sendReport releases the slot, sends the report and completes the task with the
 * report itself. retryExponent exposes the current count as a double.
 */
package reports;

import app.worker.DispatchTask;

import crashreports.ReportEntry;

import hosts.CrashReportServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.CompletionSource;
import tasks.TaskImpl;

/**
 * Sends crash reports one at a time, waiting longer the more reports are queued.
 */
public class ReportQueue {
    public final double ratePerMinute;
    public final double backoffBase;
    public final Stats stats = new Stats();
    private final CrashReportServer server;
    private final int capacity;
    private final AtomicInteger queued = new AtomicInteger();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public ReportQueue(CrashReportServer server, double ratePerMinute, double backoffBase, int capacity) {
        this.server = server;
        this.ratePerMinute = ratePerMinute;
        this.backoffBase = backoffBase;
        this.capacity = capacity;
    }

    /**
     * Queues a report; when the queue is full the report is dropped and counted.
     */
    public TaskImpl enqueue(ReportEntry report) {
        CompletionSource completion = new CompletionSource();
        // Incrementing before the check makes the reservation atomic. With capacity 2 and two
        // reports waiting, a third call reads 3, gives the slot back and drops its report. Two
        // calls racing for a last free slot read 2 and 3, so only one wins.
        if (queued.incrementAndGet() > capacity) {
            queued.decrementAndGet();
            stats.counter.incrementAndGet();
            completion.setException(new IllegalStateException("Dropping report due to queue being full: "
                    + report.reportId));
        } else {
            sender.execute(new DispatchTask(report, completion, this, -1));
        }
        return completion.task;
    }

    public void sendReport(ReportEntry report, CompletionSource completion) {
        // The slot is released before sending, so retryExponent does not count the report in
        // flight.
        queued.decrementAndGet();
        server.send(report);
        completion.setResult(report);
    }

    /**
     * The number of reports still waiting to be sent.
     */
    public double retryExponent() {
        return queued.get();
    }

    public static class Stats {
        /** Reports dropped since the last one was sent. */
        public final AtomicInteger counter = new AtomicInteger();
    }
}
