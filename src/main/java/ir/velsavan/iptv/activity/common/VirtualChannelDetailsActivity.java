package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.transition.TransitionManager;
import android.view.View;

import com.google.gson.Gson;

import ir.privator.core.helper.PersianTextConverter;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.GridSpacingItemDecoration;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.iptv.Tag;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.presenters.VChannelItemPresenter;
import ir.velsavan.iptv.presenter.PresenterFactory;
import ir.velsavan.iptv.presenter.base.BasePresenterActivity;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnItemClickListener;
import ir.velsavan.iptv.presenter.abstracts.OnUpdateListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;
import ir.velsavan.iptv.adapter.PresenterAdapter;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows one virtual channel: a header built from the fetched channel details, plus a grid of its
 * items that open a different screen per item type.
 */
public class VirtualChannelDetailsActivity extends BasePresenterActivity {
	PresenterFactory.DetailsHolder detailsPresenter;
	int spanCount = 3;
	VirtualChannelAbs virtualChannel;
	VirtualChannelDet channelDetails;

	/**
	 * The channel is passed as JSON under "arg", and loadDetails reads the same key, so both must
	 * stay in step.
	 */
	public static Intent createIntent(Context context, VirtualChannelAbs virtualChannel) {
		Intent intent = new Intent(context, VirtualChannelDetailsActivity.class);
		String json = new Gson().toJson(virtualChannel);
		intent.putExtra("arg", json);
		return intent;
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void loadDetails() {
		super.loadDetails();

		// Must run before the item decoration below, which is built with the same spanCount (3).
		setSpanCount(spanCount);

		Intent intent = getIntent();

		progressView.setVisibility(View.VISIBLE);
		String json = intent.getStringExtra("arg");
		// A missing or unparsable "arg" leaves virtualChannel null, and the request right after it
		// would throw.
		virtualChannel = new Gson().fromJson(json, VirtualChannelAbs.class);
		new ApiRequest(this, new ApiRequest.ApiCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				GetObjectOutput output = (GetObjectOutput) response.body();

				// The cast assumes a virtual_channel request always returns a VirtualChannelDet;
				// other types throw ClassCastException.
				channelDetails = (VirtualChannelDet) output.object;

				PresenterFactory presenterFactory = new PresenterFactory(context);
				// Without a header container, detailsPresenter stays null, and bindHeader then
				// fails on detailsPresenter.titleView.
				if (headerContainer != null) {
					detailsPresenter = (PresenterFactory.DetailsHolder) presenterFactory.createPresenter(channelDetails);
					TransitionManager.beginDelayedTransition(headerContainer);
					headerContainer.addView(detailsPresenter.view);
				}
				toolbar.setup(context, virtualChannel.title, channelDetails.back_color);


				// bindHeader runs 200 ms after the header view is added, so the delayed transition
				// can start before the items and title change.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bindHeader();
					}
				}, 200);
			}

			// On failure the progress view stays visible and channelDetails stays null.
			@Override
			public void onFailure(Call call, Throwable t) {

			}
		}).requestObject(new GetObjectInput(Tag.TagType.virtual_channel.name(), virtualChannel.vchannel_id));

		PresenterProvider presenterProvider = new PresenterProvider() {
			@Override
			public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
				if (presenterItemType == PresenterItemType.VChannelItemAbs)
					return new VChannelItemPresenter(context);
				else return null;
			}
		};
		// The click handler reads channelDetails, so it relies on the details response having
		// arrived first.
		OnItemClickListener clickListener = new OnItemClickListener() {
			@Override
			public void onClick(ItemPresenter.ItemHolder itemHolder) {
				if (itemHolder.item.getPresenterType() == PresenterItemType.VChannelItemAbs) {
					((VChannelItemAbs) itemHolder.item).image_url_Channel = channelDetails.object_abs.image_url;
					// Only post, survey, forecast and UGC items open a screen; other types do
					// nothing on click.
					if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.post) {
						startActivity(VChannelItemDetailPostActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					} else if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.survey) {
						startActivity(VChannelItemSurvayActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					} else if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.forecast) {
						startActivity(VChannelItemForecastActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					} else if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.UGC) {
						startActivity(VChannelItemUGCActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					}
				}
			}
		};
		// Each item update re-runs bindHeader, which again needs channelDetails and
		// detailsPresenter to be set.
		adapter = new PresenterAdapter(context, items, presenterProvider, clickListener, new OnUpdateListener() {
			@Override
			public void onUpdate(int position) {
				bindHeader();
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new GridSpacingItemDecoration((int) DimensionHelper.dpToPx(context, 8), adapter, spanCount));

		refreshAdapter();
	}

	/**
	 * Replaces the header tags from the fetched details, sets the title from the adapter and hides
	 * the progress view.
	 */
	private void bindHeader() {
		// set header item list
		itemsTag = channelDetails.itemsTag;
		notifyItemsChanged();

		detailsPresenter.titleView.setText(PersianTextConverter.convert(adapter.getTitle()));
		progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The header layout must be set before initViews and loadDetails look up headerContainer
		// and the other views.
		setContentView(R.layout.activity_presenter_base_with_header);
		initViews();

		loadDetails();
	}
}
