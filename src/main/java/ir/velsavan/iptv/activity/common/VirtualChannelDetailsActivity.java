/*
 * Shows the details screen of a virtual channel that arrives as JSON in the intent extra "arg".
 * loadDetails decodes it and asks the server for the full object under the virtual_channel tag
 * type. On a non-null response it stores the result in channelDetails, adds a header view to
 * headerContainer, sets the title, and 200 ms later lists the channel's items through bindHeader.
 * Meanwhile it builds a grid adapter whose only presenter is for VChannelItemAbs rows, with a
 * click handler that opens VChannelItemDetailPostActivity. onCreate must call setContentView, then
 * initViews, then loadDetails, because loadDetails uses the views set up before it.
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.transition.TransitionManager;
import android.view.View;

import com.google.gson.Gson;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.GridSpacingItemDecoration;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.presenters.VChannelItemPresenter;
import ir.velsavan.iptv.presenters.VirtualChannelDetailsHeaderPresenter;
import ir.velsavan.iptv.presenter.base.BasePresenterActivity;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnPresenterItemClickListener;
import ir.velsavan.iptv.presenter.abstracts.OnLoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterSelector;
import ir.velsavan.iptv.presenter.adapter.MainAdapter;

import retrofit2.Call;
import retrofit2.Response;

public class VirtualChannelDetailsActivity extends BasePresenterActivity {
	VirtualChannelDetailsHeaderPresenter.MyViewHolder detailsPresenter;
	/**
	 * Used both for setSpanCount and for the spacing decoration, so the grid and its gaps agree on
	 * three columns.
	 */
	int spanCount = 3;
	VirtualChannelAbs virtualChannel;
	VirtualChannelDet channelDetails;

	/**
	 * The "arg" key and Gson format must match what loadDetails reads back with fromJson into
	 * VirtualChannelAbs.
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

		setSpanCount(spanCount);

		Intent intent = getIntent();

		// Shown before the request; only bindHeader hides it again, which needs a non-null
		// response.
		progressView.setVisibility(View.VISIBLE);
		String json = intent.getStringExtra("arg");
		virtualChannel = new Gson().fromJson(json, VirtualChannelAbs.class);
		new ApiRequest(this, new ApiRequest.ApiCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				GetObjectOutput output = (GetObjectOutput) response.body();
				// With a null body nothing is bound and channelDetails keeps its earlier value.
				if (output == null) {
					return;
				}

				// The request below asks for the virtual_channel tag type, so the returned object
				// is cast to VirtualChannelDet.
				channelDetails = (VirtualChannelDet) output.object;

				VirtualChannelDetailsHeaderPresenter presenterFactory = new VirtualChannelDetailsHeaderPresenter(context);
				// When the layout has no header container, the title and the delayed item list are
				// still applied.
				if (headerContainer != null) {
					detailsPresenter = presenterFactory.createViewHolderAndBind(channelDetails);
					// Called before addView so that adding the header view is animated.
					TransitionManager.beginDelayedTransition(headerContainer);
					headerContainer.addView(detailsPresenter.itemView);
				}
				setTitle(virtualChannel.title);


				// bindHeader runs about 200 ms after the header is added, not at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bindHeader();
					}
				}, 200);
			}

			@Override
			public void onFailure(Call call, Throwable t) {

			}
		}).getObject(new GetObjectInput(TagObject.TagType.virtual_channel.name(), virtualChannel.vchannel_id));

		// Returns null for every item type other than VChannelItemAbs.
		PresenterSelector presenterProvider = new PresenterSelector() {
			@Override
			public AbstractPresenter getPresenter(PresenterItemType presenterItemType) {
				if (presenterItemType == PresenterItemType.VChannelItemAbs)
					return new VChannelItemPresenter(context);
				else return null;
			}
		};
		OnPresenterItemClickListener clickListener = new OnPresenterItemClickListener() {
			@Override
			public void onClick(AbstractPresenter.AbstractViewHolder itemHolder) {
				// Copies the channel image url from channelDetails into the item, so the click
				// needs the server response to have arrived first.
				if (itemHolder.item.getPresenterType() == PresenterItemType.VChannelItemAbs) {
					((VChannelItemAbs) itemHolder.item).image_url_Channel = channelDetails.object_abs.image_url;
					// Only post, survey, forecast and UGC items open a screen, all the item page;
					// other types do nothing on click.
					if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.post) {
						startActivity(VChannelItemDetailPostActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					} else if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.survey) {
						startActivity(VChannelItemDetailPostActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					} else if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.forecast) {
						startActivity(VChannelItemDetailPostActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					} else if (((VChannelItemAbs) itemHolder.item).vChannelItemType == EnumVChannelItemType.UGC) {
						startActivity(VChannelItemDetailPostActivity.newIntent(context, (VChannelItemAbs) itemHolder.item));
					}
				}
			}
		};
		// The last row's binding asks for the next page.
		adapter = new MainAdapter(context, items, presenterProvider, clickListener, new OnLoadMoreListener() {
			@Override
			public void loadMore(int position) {
				refreshAdapter();
			}
		});
		recyclerView.setAdapter(adapter);
		// 8 dp is converted to pixels for the gap, with the same span count the grid uses.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration((int) DimensionHelper.dpToPx(context, 8), adapter, spanCount));

		// Asks for the first page once the adapter is attached.
		refreshAdapter();
	}

	/**
	 * Lists the items of the fetched channel and hides the progress view.
	 */
	private void bindHeader() {
		// set header item list
		itemsTag = channelDetails.itemsTag;
		// Runs after itemsTag is replaced by the channel's own list.
		notifyItemsChanged();

		progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_presenter_base_with_header);
		// Views must exist before loadDetails shows progressView and fills recyclerView and
		// headerContainer.
		initViews();

		loadDetails();
	}
}
