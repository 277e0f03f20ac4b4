// Stands in for the Urban Airship SDK's MessageFragment (not served): shows a message's title and
// body and marks it read.
package com.urbanairship.messagecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.Collections;

public class MessageFragment extends Fragment {
    private static final String MESSAGE_ID = "messageId";

    public static MessageFragment newInstance(String messageId) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ID, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String messageId = requireArguments().getString(MESSAGE_ID);
        Inbox inbox = MessageCenter.shared().getInbox();
        Message message = inbox.getMessage(messageId);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(requireContext());
        title.setTextSize(20);
        TextView body = new TextView(requireContext());
        body.setTextSize(16);
        if (message != null) {
            title.setText(message.getTitle());
            // The body is plain text in a TextView, while the SDK's fragment loads the message
            // page into a web view.
            body.setText(message.body);
            inbox.markMessagesRead(Collections.singleton(messageId));
        }
        layout.addView(title);
        layout.addView(body);
        return layout;
    }
}
