/*
 * A centred, outlined text chip with 12dp side padding that shows an explore topic's name. The
 * whole topic object is kept in a public field.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.Rubino;

/**
 * An explore topic in the strip above the grid.
 */
public class TopicItemView extends TextView {
    public Rubino.ExploreTopicObject topic;

    public TopicItemView(Context context) {
        super(context);
        setTextColor(Theme.getColor("rubinoBlackColor"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.rubino_shape_white_border);
        setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
    }

    public void setTopicObject(Rubino.ExploreTopicObject topic) {
        this.topic = topic;
        // Only the topic's topic field is shown; the full object stays in topic for later reads.
        setText(topic.topic);
    }
}
