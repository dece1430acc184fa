/*
 * Shows the detail screen for one channel item of one of four kinds (post, survey, UGC or
 * forecast), looked up by its id and type. init prepares the comment adapter and calls
 * getObjectDet, which sends the request matching the type; each response stores the typed object,
 * copies its post into object_abs, hides the progress bar and calls the matching make*Layout
 * method. Each of those builds a header in headerContainer and then fills the list with comments,
 * survey or forecast rows, or only adds send buttons. For posts, comments are paged through
 * getComments from three places: the first response, the adapter's load-more callback, and
 * onResume after the send-comment screen closes, signalled by relodCommentAfterResum. The picture
 * and video buttons may ask for storage permission with request codes 4 and 5, and
 * onRequestPermissionsResultFragment finishes those launches.
 */
package ir.velsavan.iptv.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import androidx.transition.TransitionManager;
import android.util.Log;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.SendPostCommentActivity;
import ir.velsavan.iptv.activity.common.SendImageDialogActivity;
import ir.velsavan.iptv.activity.common.SendVideoDialogActivity;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.helper.ItemListRequest;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VChannelItemDet;
import ir.velsavan.iptv.model.VChannelItemForecast;
import ir.velsavan.iptv.model.VChannelItemPost;
import ir.velsavan.iptv.model.VChannelItemSurvay;
import ir.velsavan.iptv.model.VChannelItemUGC;
import ir.velsavan.iptv.presenter.MainPresenterSelector;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnLoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.OnPresenterItemClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterSelector;
import ir.velsavan.iptv.presenter.adapter.MainAdapter;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.velsavan.iptv.presenters.CommentItemPresenter;
import ir.velsavan.iptv.presenters.PlayerPresenter;
import ir.velsavan.iptv.presenters.PostHeaderPresenter;
import ir.velsavan.iptv.presenters.PostPresenter;
import ir.velsavan.iptv.presenters.QuestionPresenter;
import ir.velsavan.iptv.presenters.SelectionPresenter;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;

import retrofit2.Call;
import retrofit2.Response;

public class VChannelItemDetailPostFragment extends PresenterFragment {


    /**
     * Each of these three typed items is set only by its own branch of getObjectDet, so only the
     * one matching vChannelItemAbs.vChannelItemType is non-null after loading.
     */
    VChannelItemSurvay vChannelItemSurvay;
    VChannelItemForecast vChannelItemForcast;
    VChannelItemUGC vChannelItemUGC;
    /**
     * Null until the post response arrives, yet getComments and the comment presenter read it, so
     * comment loading must wait for that response.
     */
    public VChannelItemPost vChannelItemPost;
    /**
     * Set by the send-comment button and checked in onResume to refetch comments after returning
     * from the comment screen.
     */
    public boolean relodCommentAfterResum=false;
    PlayerPresenter  playerPresenter;
    PlayerPresenter.MyViewHolder playerHolder;
    /**
     * Holds the post of whichever item was loaded last, the same object that is copied into that
     * item's object_abs.
     */
    VChannelItemDet.PostObject postObject;
    PostHeaderPresenter postHeaderPresenter;
    PostPresenter.ViewHolder postHeaderHolder;

    /**
     * Supplies the item id and type that getObjectDet uses to choose and build its request.
     */
    VChannelItemAbs vChannelItemAbs;

    public VChannelItemDetailPostFragment(VChannelItemAbs vChannelItemAbs) {
        this.vChannelItemAbs = vChannelItemAbs;
    }

    /**
     * Builds a minimal VChannelItemAbs that holds only the id and type, which is all getObjectDet
     * reads.
     */
    public VChannelItemDetailPostFragment(String item_id,EnumVChannelItemType type) {
        this.vChannelItemAbs=new VChannelItemAbs();
        vChannelItemAbs.item_id=item_id;
        vChannelItemAbs.vChannelItemType=type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_recycler_with_header;
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected void init() {
        // The base init runs first so that fields used below, such as headerContainer,
        // mainArrayList and mainRecyclerView, are ready.
        super.init();

        initWithVerticalLinearLayoutManager();

        playerPresenter = new PlayerPresenter((Activity) mContext);
        postHeaderPresenter=new PostHeaderPresenter(mContext);

        // Starts a delayed transition on headerContainer so that the header and buttons added
        // later by the make*Layout methods are animated in.
        TransitionManager.beginDelayedTransition(headerContainer);

        actionBarHelper.setTitle((Activity) mContext, "بازگشت");

        if (vChannelItemAbs != null) {
            // The request is started before the adapter below is built; the layout methods that
            // run from its response replace or add to what init sets up.
            getObjectDet();
        }

        // Comment rows share one CommentItemPresenter, built on first use with the item id and the
        // post's liked_messages; every other row type is handed to the shared
        // MainPresenterSelector.
        PresenterSelector presenterSelector = new PresenterSelector() {
            CommentItemPresenter commentItemPresenter;
            MainPresenterSelector mainPresenterSelector = MainPresenterSelector.getInstance(mContext);

            @Override
            public AbstractPresenter getPresenter(PresenterItemType type) {
                if (type == PresenterItemType.comment) {
                    if (commentItemPresenter == null) {
                        commentItemPresenter = new CommentItemPresenter(mContext, vChannelItemAbs.item_id, vChannelItemPost.liked_messages);
                    }
                    return commentItemPresenter;
                } else {
                    return mainPresenterSelector.getPresenter(type);
                }
            }
        };

        // Only Button rows respond to clicks, and they pass a null View to the ButtonItem's own
        // listener.
        OnPresenterItemClickListener onPresenterItemClickListener = new OnPresenterItemClickListener() {
            @Override
            public void onClick(AbstractPresenter.AbstractViewHolder holder) {
                if (holder.item.getPresenterType() == PresenterItemType.Button) {
                    ButtonItem buttonItem = (ButtonItem) holder.item;
                    buttonItem.onClickListener.onClick(null);
                }
            }
        };

        // The page index passed to loadMore is not used; getComments builds its request from
        // vChannelItemPost.comments each time.
        mainAdapter=new MainAdapter(mContext,mainArrayList,presenterSelector,onPresenterItemClickListener,new OnLoadMoreListener() {
            @Override
            public void loadMore(int pageIndex) {
                getComments();
            }
        });

        if (mainRecyclerView != null) {
            mainRecyclerView.setAdapter(mainAdapter);
        }
    }


    /**
     * Builds the list request from the post's comments at 25 per page and hands it to the base
     * class's loadItems; the listener does nothing extra, so new rows reach the list through the
     * base class alone.
     */
    private void getComments() {
        {
            listInput = new ListInput(vChannelItemPost.comments);
            listInput.limit = 25;
            onItemLoadedListener = new ItemListRequest.Listener() {
                @Override
                public void onResponse(ArrayList<? extends PresenterItem> newPresenterItems, GetListOutput getListOutput) {

                }
            };
            loadItems();
        }
    }



    /**
     * Puts the send-comment button after the header in headerContainer's child order; the comments
     * themselves come from getComments, which the post response calls next.
     */
    private void makePostLayout() {
        makeHeader(vChannelItemPost.object_abs);

        makeSendCommentButton();
    }

    /**
     * Survey rows use their own selector that creates a new presenter on every call and returns
     * null for any type other than question or selection.
     */
    void makeSurvayLayout() {
        makeHeader(vChannelItemSurvay.object_abs);

        PresenterSelector presenterSelector = new PresenterSelector() {

            @Override
            public AbstractPresenter getPresenter(PresenterItemType type) {

                AbstractPresenter presenter = null;
                if (type == PresenterItemType.question) {
                    Log.e("PostFragment", "makeSurvayLayout: question");
                    presenter = new QuestionPresenter(mContext);
                } else if (type == PresenterItemType.selection) {
                    presenter = new SelectionPresenter(mContext);
                }

                return presenter;
            }


        };
        OnPresenterItemClickListener onPresenterItemClickListener = new OnPresenterItemClickListener() {
            @Override
            public void onClick(AbstractPresenter.AbstractViewHolder holder) {
                Log.e("main Click", "maicClci");
            }
        };

        // Waits 20 * 10 = 200 ms, then appends survey_list and swaps in a new adapter with no
        // load-more listener, so the survey list is never paged.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainArrayList.addAll(vChannelItemSurvay.survey_list);
                mainAdapter = new MainAdapter(mContext, mainArrayList, presenterSelector, onPresenterItemClickListener, null);
                mainRecyclerView.setAdapter(mainAdapter);
                runLayoutAnimation();
            }
        }, 20 * 10);
    }

    /**
     * Adds no list rows; the picture button is added before the video button, and each only if its
     * rec_image or rec_video flag is true.
     */
    void makeUGCLayout() {

        makeHeader(vChannelItemUGC.object_abs);

        if (vChannelItemUGC.rec_image) {
            headerContainer.addView(makePictureButton().itemView);
        }
        if (vChannelItemUGC.rec_video) {
            headerContainer.addView(makeVideoButton().itemView);
        }
    }

    /**
     * Works like makeSurvayLayout with the same two-type selector, but reads forecast_list.
     */
    void makeForecastLayout() {
        makeHeader(vChannelItemForcast.object_abs);
        PresenterSelector presenterSelector = new PresenterSelector() {

            @Override
            public AbstractPresenter getPresenter(PresenterItemType type) {

                AbstractPresenter presenter = null;
                if (type == PresenterItemType.question) {
                    presenter = new QuestionPresenter(mContext);
                } else if (type == PresenterItemType.selection) {
                    presenter = new SelectionPresenter(mContext);
                }

                return presenter;
            }


        };
        OnPresenterItemClickListener onPresenterItemClickListener = new OnPresenterItemClickListener() {
            @Override
            public void onClick(AbstractPresenter.AbstractViewHolder holder) {
                Log.e("main Click", "maicClci");
            }
        };

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When forecast_list is null nothing is appended, but the new adapter is still
                // attached, so the list shows whatever mainArrayList already held.
                if(vChannelItemForcast.forecast_list!=null)
                    mainArrayList.addAll(vChannelItemForcast.forecast_list);
                mainAdapter = new MainAdapter(mContext, mainArrayList, presenterSelector, onPresenterItemClickListener, null);
                mainRecyclerView.setAdapter(mainAdapter);
                runLayoutAnimation();
            }
        }, 20 * 10);

    }

    /**
     * Binds object_abs through a fresh PostPresenter and pads the container 56 dp from the top; on
     * the bound header it hides the show-more view, shows the like/comment row and disables the
     * comment icon.
     */
    void makeHeader(VChannelItemAbs object_abs) {


        postHeaderHolder= new PostPresenter(mContext).createViewHolderAndBind(object_abs);
        headerContainer.setPadding(0, AndroidUtilities.dp(56),0,0);
        headerContainer.addView(postHeaderHolder.itemView);

        postHeaderHolder.postHeaderHolder.showMoreView.setVisibility(View.GONE);
        postHeaderHolder.postHeaderHolder.likeCommentContainer.setVisibility(View.VISIBLE);
        postHeaderHolder.postHeaderHolder.imageViewComment.setEnabled(false);
    }

    /**
     * Adds a single button to headerContainer rather than to the list, so it does not scroll away
     * with the comments.
     */
    private void makeSendCommentButton() {

        ButtonItem buttonItemsSelectVoice = new ButtonItem("ارسال نظر");
        buttonItemsSelectVoice.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the comment screen opens, so the onResume that follows
                // its closing reloads comments.
                relodCommentAfterResum = true;
                getParentActivity().startActivity(SendPostCommentActivity.createIntent(mContext, vChannelItemPost.object_abs.item_id));
            }
        };

        ButtonPresenter presenter = new ButtonPresenter(mContext);
        ButtonPresenter.ButtonHolder holder = presenter.createHolder(buttonItemsSelectVoice);

        headerContainer.addView(holder.itemView);
    }


    /**
     * On API 23 and above the picture dialog opens only when WRITE_EXTERNAL_STORAGE is already
     * granted; otherwise it asks with request code 4. Below API 23 it opens at once, because
     * runtime permission checks begin at that level.
     */
    public ButtonPresenter.ButtonHolder makePictureButton() {
        ButtonPresenter buttonPresenter = new ButtonPresenter(mContext);

        View.OnClickListener onSelectPicClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int camreaPermision = getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (camreaPermision == PackageManager.PERMISSION_GRANTED) {
                        getContext().startActivity(SendImageDialogActivity.createIntent((Activity) mContext,vChannelItemUGC.object_abs.item_id));
                    } else {
                        // result handled in onRequestPermissionsResultFragment
                        getParentActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                } else {
                    getContext().startActivity(SendImageDialogActivity.createIntent((Activity) mContext,vChannelItemUGC.object_abs.item_id));
                }
            }
        };

        // The returned holder is not bound to a list; makeUGCLayout adds its itemView straight
        // into headerContainer.
        ButtonItem buttonItemSelectPic = new ButtonItem("ارسال عکس", onSelectPicClickListener);
        return buttonPresenter.createHolder(buttonItemSelectPic);
    }

    /**
     * Same flow as makePictureButton, but it opens SendVideoDialogActivity and asks with request
     * code 5, which onRequestPermissionsResultFragment checks for.
     */
    public ButtonPresenter.ButtonHolder makeVideoButton() {
        ButtonPresenter buttonPresenter = new ButtonPresenter(mContext);

        View.OnClickListener onSelectVideoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int camreaPermision = getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (camreaPermision == PackageManager.PERMISSION_GRANTED) {
                        getContext().startActivity(SendVideoDialogActivity.createIntent((Activity) mContext,vChannelItemUGC.object_abs.item_id));
                    } else {
                        // result handled in onRequestPermissionsResultFragment
                        getParentActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    }
                } else {
                    getContext().startActivity(SendVideoDialogActivity.createIntent((Activity) mContext,vChannelItemUGC.object_abs.item_id));
                }
            }
        };

        ButtonItem buttonItemSelectVideo = new ButtonItem("ارسال فیلم", onSelectVideoClickListener);
        return buttonPresenter.createHolder(buttonItemSelectVideo);
    }


    /**
     * When a player fragment is present and handles the back press itself, this returns false
     * without calling super, so the base back handling is skipped.
     */
    @Override
    public boolean onBackPressed() {

        if (playerHolder != null && playerHolder.playerFragment != null) {
            if (playerHolder.playerFragment != null) {
                if (playerHolder.playerFragment.handleBackPressed()) {
                    return false;
                }
            }
        }



        return super.onBackPressed();
    }


    /**
     * Removes the player fragment through the activity's fragment manager and ignores any
     * exception from that, so clearing the player frame and cancelling the player timer still run.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (playerHolder != null && playerHolder.playerFragment != null && playerPresenter != null) {
            try {
                ((Activity)getContext()).getFragmentManager().beginTransaction().remove(playerHolder.playerFragment).commit();
            }catch (Exception ignored){

            }
            playerHolder.playerFrameLayout.removeAllViews();
            playerPresenter.cancelTimer(playerHolder);
        }
    }

    /**
     * Does nothing unless the send-comment button raised the flag before this resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (relodCommentAfterResum==true){
            // After 100 ms it empties the list, resets the base class's isLoading, refreshes the
            // adapter and requests the first comment page again; the flag is cleared only when
            // this runnable runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainArrayList.clear();
                    isLoading=false;
                    mainAdapter.notifyDataSetChanged();
                    getComments();
                    relodCommentAfterResum=false;
                }
            },100);

        }

    }

    /**
     * Forwards the pause to the player fragment when one exists, so playback follows the
     * fragment's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (playerHolder != null && playerHolder.playerFragment != null) {
            playerHolder.playerFragment.onPause();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Chooses one request by vChannelItemType; for any other type no request is sent and the
     * progress bar stays visible.
     */
    public void getObjectDet() {


        if (vChannelItemAbs.vChannelItemType == EnumVChannelItemType.post) {
            ApiRequest apiRequest = ApiRequest.getInstance(mContext);
            // The post request names its content type with name(), while the other branches
            // concatenate the enum with an empty string, which gives toString().
            apiRequest.getVChannelItemPost(new GetObjectInput(EnumContentType.vchannel_post.name(), vChannelItemAbs.item_id), new ApiRequest.Listener() {
                @Override
                public void onResponse(retrofit2.Call call, Response response) {

                    GetObjectOutput<VChannelItemPost> getObjectOutput = (GetObjectOutput) response.body();
                    vChannelItemPost = getObjectOutput.object;
                    postObject= vChannelItemPost.post;
                    // makeHeader binds only object_abs, so the post details are copied into it
                    // here before makePostLayout runs.
                    vChannelItemPost.object_abs.post= vChannelItemPost.post;
                    progressBar.setVisibility(View.INVISIBLE);

                    Log.e("PostFragment", "onResponse: ");

                    makePostLayout();
                    // Loads the first comment page only after vChannelItemPost is set, since
                    // getComments and the comment presenter both read it.
                    getComments();


                }

                @Override
                public void onFailure(retrofit2.Call call, Throwable t) {

                }
            });

        }else if (vChannelItemAbs.vChannelItemType == EnumVChannelItemType.survey) {
            ApiRequest apiRequest = ApiRequest.getInstance(mContext);

            GetObjectInput input = new GetObjectInput(EnumContentType.vchannel_survay + "", vChannelItemAbs.item_id);
            apiRequest.getVChannelItemSurvey(input, new ApiRequest.Listener() {
                @Override
                public void onResponse(retrofit2.Call call, Response response) {

                    GetObjectOutput<VChannelItemSurvay> getObjectOutput = (GetObjectOutput) response.body();
                    vChannelItemSurvay = getObjectOutput.object;
                    // As in the post branch, the post is copied into object_abs because the header
                    // is built from object_abs alone.
                    postObject=vChannelItemSurvay.post;
                    vChannelItemSurvay.object_abs.post=postObject;

                    progressBar.setVisibility(View.INVISIBLE);
                    makeSurvayLayout();
                }

                @Override
                public void onFailure(retrofit2.Call call, Throwable t) {

                }
            });
        } else if (vChannelItemAbs.vChannelItemType == EnumVChannelItemType.UGC) {
            ApiRequest apiRequest = ApiRequest.getInstance(mContext);

            ir.velsavan.iptv.model.iptv.input.GetObjectInput input = new ir.velsavan.iptv.model.iptv.input.GetObjectInput(EnumContentType.vchannel_UGC + "", vChannelItemAbs.item_id);
            apiRequest.getVChannelItemUGC(input, new ApiRequest.Listener() {
                @Override
                public void onResponse(retrofit2.Call call, Response response) {

                    GetObjectOutput<VChannelItemUGC> getObjectOutput = (GetObjectOutput) response.body();
                    vChannelItemUGC = getObjectOutput.object;
                    postObject=vChannelItemUGC.post;
                    vChannelItemUGC.object_abs.post=postObject;


                    // The UGC item has no list content, so after the progress bar is hidden only
                    // the header and the send buttons are built.
                    progressBar.setVisibility(View.INVISIBLE);
                    makeUGCLayout();

                }

                @Override
                public void onFailure(retrofit2.Call call, Throwable t) {

                }
            });
        } else if (vChannelItemAbs.vChannelItemType == EnumVChannelItemType.forecast) {
            ApiRequest apiRequest = ApiRequest.getInstance(mContext);

            GetObjectInput input = new GetObjectInput(EnumContentType.vchannel_forecast+"" , vChannelItemAbs.item_id);
            apiRequest.getVChannelItemForecast(input, new ApiRequest.Listener() {
                @Override
                public void onResponse(retrofit2.Call call, Response response) {

                    GetObjectOutput<VChannelItemForecast> getObjectOutput = (GetObjectOutput) response.body();
                    // The forecast's post is copied into object_abs before makeForecastLayout
                    // builds the header from it.
                    vChannelItemForcast = getObjectOutput.object;

                    postObject=vChannelItemForcast.post;
                    vChannelItemForcast.object_abs.post=postObject;

                    progressBar.setVisibility(View.INVISIBLE);
                    makeForecastLayout();
                }

                @Override
                public void onFailure(retrofit2.Call call, Throwable t) {

                }
            });
        }

    }



    /**
     * Codes 4 and 5 match the picture and video buttons; because each asks for one permission,
     * only grantResults[0] is checked, and a denial or an empty result opens nothing.
     */
    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 4 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses vChannelItemUGC, which is set in this case because only makeUGCLayout adds the
            // buttons that request these codes.
            getContext().startActivity(SendImageDialogActivity.createIntent((Activity) mContext,vChannelItemUGC.object_abs.item_id));
        } else if (requestCode == 5 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getContext().startActivity(SendVideoDialogActivity.createIntent((Activity) mContext,vChannelItemUGC.object_abs.item_id));
        }
    }
}
