package com.ralvotor.whitelabel.EPaper.shelf;

import static com.quarifen.epaper.StubServerListener.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shelf title's issues: the first page fills the grid, and scrolling to its end loads the next page. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTitleIssuesActivityTest {

    @Test
    public void listsTheIssuesAndPagesOnAsTheGridScrolls() throws Exception {
        new UserSessionPreferences(RuntimeEnvironment.getApplication()).setSessionKey("demo-session");
        get("https://any/_stub/exchanges");
        // The id, name and type extras describe title 201, the same id the shelf test expects to
        // be handed on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShelfTitleIssuesActivity.class)
                .putExtra("title_id", "201").putExtra("title_name", "Garden Weekly").putExtra("title_type", "Magazine");
        ShelfTitleIssuesActivity activity = Robolectric.buildActivity(ShelfTitleIssuesActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gvIssues);
        Wait.until("the first page", () -> grid.getAdapter() != null);
        assertEquals(40, grid.getAdapter().getCount());

        // Position 39 is the last of the first 40 cells, so selecting it brings the grid to its
        // end, where the next page is meant to load.
        grid.setSelection(39);
        StringBuilder exchanges = new StringBuilder();
        // Each poll appends the exchange log to the builder before the count is checked, so
        // requests logged while waiting are kept for the assertion below. 42 is the first page's
        // 40 plus two more issues.
        Wait.until("the next page", () -> exchanges.append(get("https://any/_stub/exchanges")).length() > 0 && grid.getAdapter().getCount() == 42);
        // The request path names title 201, status 1, record 40 and page 2, and the log entry must
        // show a 200 response for it.
        assertTrue(exchanges.indexOf("/titleissues/title_id/201/status/1/record/40/page/2 -> 200") >= 0);
    }
}
