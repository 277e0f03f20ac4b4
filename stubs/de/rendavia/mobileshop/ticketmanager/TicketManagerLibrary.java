// Stands in for the vendor mobile-ticket SDK (not served): keeps the synced tickets in memory,
// reports syncs and template downloads to the listeners on the main looper and shows a ticket.
package de.rendavia.mobileshop.ticketmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketIdentification;
import de.rendavia.mobileshop.ticketkauf.mticket.request.HttpResponseStatus;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TicketManagerLibrary {
    /** Copy-on-write: listeners remove themselves while being told. */
    private static final List<TickeosLibraryEventListener> listeners = new CopyOnWriteArrayList<>();
    /** Synced tickets by id. */
    private static final Map<String, TicketIdentification> tickets = new ConcurrentHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private TicketManagerLibrary() {
    }

    public static void addLibraryEventListener(TickeosLibraryEventListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public static void removeLibraryEventListener(TickeosLibraryEventListener listener) {
        if (listener != null) listeners.remove(listener);
    }

    public static void syncTickets(Context context, List<? extends TicketIdentification> list, boolean force) {
        boolean valid = true;
        for (TicketIdentification ticket : list) {
            if (ticket.getTicketId() == null || ticket.getTicketId().trim().isEmpty()) valid = false;
            else tickets.put(ticket.getTicketId(), ticket);
        }
        boolean synced = valid;
        main.post(() -> {
            for (TickeosLibraryEventListener l : listeners) {
                if (!(l instanceof TickeosLibraryTicketSyncEventListener)) continue;
                TickeosLibraryTicketSyncEventListener listener = (TickeosLibraryTicketSyncEventListener) l;
                if (synced) listener.onTicketSyncFinished();
                else listener.onTicketSyncFailed(new HttpResponseStatus(400, "Ticket id missing", null));
            }
        });
    }

    public static void downloadTicketTemplates(Context context, List<? extends TicketIdentification> list) {
        for (TicketIdentification ticket : list) {
            boolean synced = tickets.containsKey(ticket.getTicketId());
            main.post(() -> {
                for (TickeosLibraryEventListener l : listeners) {
                    if (!(l instanceof TickeosLibraryTicketDownloadEventListener)) continue;
                    TickeosLibraryTicketDownloadEventListener listener = (TickeosLibraryTicketDownloadEventListener) l;
                    if (synced) {
                        listener.onTicketDownloadStarted(ticket);
                        listener.onTicketDownloadFinished(ticket);
                    } else {
                        listener.onTicketDownloadFailed(ticket, new HttpResponseStatus(404, "Ticket not synced", null));
                    }
                }
            });
        }
    }

    public static Fragment getTickeosTicketFragment(Context context, TicketIdentification ticket) {
        TicketViewFragment fragment = new TicketViewFragment();
        Bundle args = new Bundle();
        args.putString("ticketId", ticket.getTicketId());
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows a synced ticket: "Ticket <id> · <customer code>". */
    public static class TicketViewFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TicketIdentification ticket = tickets.get(requireArguments().getString("ticketId"));
            TextView text = new TextView(requireContext());
            text.setTextSize(20);
            text.setText(ticket == null ? "" : "Ticket " + ticket.getTicketId() + " · " + ticket.getCustomerCode());
            return text;
        }
    }
}
