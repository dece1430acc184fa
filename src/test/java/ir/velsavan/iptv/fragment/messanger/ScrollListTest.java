/*
 * Checks that the full-screen image list shows one image at a time and opens on the image marked
 * selected, not on the first. The test starts the stub server and the app, builds a two-image list
 * with only the second image marked, and presents the list screen. It then reads the result
 * straight from the RecyclerView, its adapter and the visible view holder.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.ScrollListFragment;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.model.ScrollViewListObject;
import ir.velsavan.iptv.presenters.ImageObjectPresenter;

@RunWith(RobolectricTestRunner.class)
public class ScrollListTest {
    @After
    public void tearDown() {
        // Runs after every test so pending app work finishes before the next Robolectric test
        // starts.
        AppTestSupport.settle();
    }

    @Test
    public void theImagesShowOneAtATimeFromTheMarkedOne() {
        AppTestSupport.server();
        Screens.start(phone());
        ScrollViewListObject images = new ScrollViewListObject();
        ImageObject first = new ImageObject("http://127.0.0.1:9/first.png");
        ImageObject second = new ImageObject("http://127.0.0.1:9/second.png");
        // Only the second image is marked, so seeing it first proves the screen starts from the
        // mark and not from index 0.
        second.presenterIsSelected = true;
        images.list.add(first);
        images.list.add(second);
        ApplicationLoader.mainActivity.presentFragment(new ScrollListFragment(images));

        shown("تصاویر");
        RecyclerView scroll = top().fragmentView.findViewById(R.id.scrollview);
        // Exactly one laid-out child means only one page is on screen, even though the adapter
        // holds two items.
        waitFor(() -> scroll.getChildCount() == 1);
        assertEquals(2, scroll.getAdapter().getItemCount());
        ImageObjectPresenter.ImageViewHolder holder = (ImageObjectPresenter.ImageViewHolder) scroll.getChildViewHolder(scroll.getChildAt(0));
        assertSame(second, holder.item);
        // The image fills the whole list width, which is what keeps a single item on screen.
        assertEquals(scroll.getWidth(), holder.imageView.getWidth());
    }
}
