/*
 * Checks the inbox's empty state and its paging. inbox() launches a new Home on each call, so the
 * second inbox is built after the twelve comments exist. The first page holds ten items, and
 * scrolling to the last loaded item brings in the remaining two, newest ride first: item 0 is ride
 * 12 and item 11 is ride 1.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.AppTest;
import com.fenrofen.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** F4 inbox with paging. */
public class InboxTest extends AppTest {

    private InboxActivity inbox() {
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        home.findViewById(R.id.linear_inbox).performClick();
        return launch(InboxActivity.class, awaitStarted());
    }

    @Test
    public void emptyInboxSaysSoAndScrollingDownAddsTheNextPage() {
        loggedIn("100");
        InboxActivity empty = inbox();
        waitFor(() -> empty.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);

        for (int i = 1; i <= 12; i++) {
            // Each comment uses a different ride id from 1 to 12, so the order of the list can be
            // checked by id.
            post("ride_help_comment", "user_id", "100", "help_id", "12", "comment", "Lost item", "ride_request_id", "" + i);
        }
        InboxActivity in = inbox();
        RecyclerView list = in.findViewById(R.id.recycler_inbox);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to position 9, the last of the first ten, is what triggers the next page.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("12", in.inboxModels.get(0).getRide_request_id());
        assertEquals("1", in.inboxModels.get(11).getRide_request_id());
    }
}
