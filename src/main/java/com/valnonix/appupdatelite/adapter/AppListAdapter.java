/*
 * Drives a RecyclerView whose list mixes AppModel entries, shown as app cards, with
 * AdLoader.Builder entries, shown as native ad slots. getItemViewType maps apps to type 0 and
 * everything else to type 1, and onCreateViewHolder and onBindViewHolder branch on that type.
 * Callers hand the list in through setItems, which also sizes adObjects, the per-position cache of
 * loaded ads that ad binding reads. Each ad slot requests an ad on bind until one is cached at its
 * position, and later binds redraw from that cache. The Filter narrows items to matching apps
 * while filteredItems keeps the full list, and subclasses supply onItemClick for card taps.
 */
package com.valnonix.appupdatelite.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.utils.logger.ErrorLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helper class for handling and displaying the app list and native ads on the user interface.
 */
public abstract class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Flips on every ad-slot bind: true makes the next bind register an app-install ad listener
     * and false a content ad listener, so consecutive binds ask for different formats.
     */
    boolean loadingAd = true;
    /**
     * Loaded ad per list position, null while none is cached; entries come from setItems, and
     * onBindViewHolder reads adObjects.get(i) for each ad slot, so an entry must exist at that
     * index.
     */
    private ArrayList<Object> adObjects = new ArrayList<>();
    private Activity activity;
    /**
     * The list currently displayed and counted; after a search it is the filter result, which
     * holds only AppModel copies.
     */
    private List<Object> items;
    /**
     * Despite its name, holds the full list set by the constructor or setItems; the filter always
     * searches this list and removeItem deletes from it.
     */
    private List<Object> filteredItems;
    /**
     * Display mode; 41 switches app cards to the pending-update styling in onBindViewHolder.
     */
    int mode;

    /**
     * Both list fields start as the same list object, so until a search publishes a result,
     * changes made through one are seen through the other.
     */
    public AppListAdapter(List<Object> listAppinfo, int mode, Activity activity) {
        items = listAppinfo;
        filteredItems = listAppinfo;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case 0:
                View v1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(
                                R.layout.item_applist,
                                viewGroup,
                                false);
                holder = new AppViewHolder(v1);
                break;
            default:
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(
                                R.layout.nativeads,
                                viewGroup,
                                false);
                holder = new AdViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        switch (getItemViewType(i)) {
            case 0:
                final AppViewHolder holder = (AppViewHolder) viewHolder;
                if (items.get(i) instanceof AppModel) {

                    final AppModel currentApp = (AppModel) items.get(i);
                    holder.appName.setText(currentApp.getAppName());
                    holder.packageName.setText(currentApp.getPackageName());
                    holder.icon.setImageDrawable(currentApp.getIcon());
                    holder.version.setText(currentApp.getVersion());
                    String updateDate = formatDate(currentApp.getUpdateDate());
                    holder.updateDate.setText(updateDate);

                    // 41 marks the list of apps with a pending update
                    if (mode == 41) {
                        // In other modes this block is skipped, so the button text, label and
                        // colour are not touched here.
                        holder.checkButton.setText(activity.getString(R.string.update));
                        holder.versionLabel.setText(activity.getString(R.string.new_update));
                        holder.checkButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.green));
                    }
                    // A tap anywhere on the card hands the bound position and model to the
                    // subclass's onItemClick.
                    holder.appCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(i, currentApp);
                        }
                    });
                }

                break;
            default:
                // Ad slots hold the AdLoader.Builder itself, and the same builder is configured
                // again on every bind of this position.
                if (items.get(i) instanceof AdLoader.Builder) {
                    final AdViewHolder adHolder = (AdViewHolder) viewHolder;
                    final AdLoader.Builder builder = (AdLoader.Builder) items.get(i);

                    // Example: with loadingAd starting true, three ad-slot binds in a row register
                    // install, content, install listeners, because each bind flips the flag.
                    if (loadingAd) {
                        loadingAd = false;
                        // When an install ad arrives it is inflated into a fresh view, cached at
                        // position i so later binds reuse it, and swapped into the holder's
                        // container in place of any earlier view.
                        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                                NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                                        .inflate(R.layout.ad_app_install, null);
                                populateAppInstallAdView(appInstallAd, adView);
                                ErrorLogger.log("Ad loaded", i + "AdLoader.Builder");
                                adObjects.set(i, appInstallAd);
                                adHolder.adContainer.removeAllViews();
                                adHolder.adContainer.addView(adView);
                            }
                        });
                    } else {
                        loadingAd = true;
                        builder.forContentAd(ad -> {
                            NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                                    .inflate(R.layout.ad_content, null);
                            populateContentAdView(ad, adView);
                            adObjects.set(i, ad);
                            adHolder.adContainer.removeAllViews();
                            adHolder.adContainer.addView(adView);
                        });
                    }
                    // Video ads in either format start with sound on.
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    builder.withNativeAdOptions(adOptions);


                    // onAdLoaded makes the card visible and refreshes the whole list; that rebind
                    // finds the ad cached at i and draws it without a new request. Load failures
                    // are ignored, leaving the card as the layout sets it.
                    AdLoader adLoader = builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adHolder.adCard.setVisibility(View.VISIBLE);
                            AppListAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    }).build();


                    // A request is made only while no ad is cached for this position; otherwise
                    // the cached ad is drawn into a newly inflated view of its own format.
                    if (adObjects.get(i) == null) {
                        adLoader.loadAd(new AdRequest.Builder().build());
                    } else {
                        if (adObjects.get(i) instanceof NativeAppInstallAd) {
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                                    .inflate(R.layout.ad_app_install, null);
                            populateAppInstallAdView((NativeAppInstallAd) adObjects.get(i), adView);
                            adHolder.adContainer.removeAllViews();
                            adHolder.adContainer.addView(adView);
                        } else {
                            // Any cached object that is not an app-install ad is treated as a
                            // content ad.
                            NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                                    .inflate(R.layout.ad_content, null);

                            populateContentAdView((NativeContentAd) adObjects.get(i), adView);
                            adHolder.adContainer.removeAllViews();
                            adHolder.adContainer.addView(adView);
                        }


                    }


                }
        }
    }

    public abstract void onItemClick(int pos, AppModel obj);

    /**
     * Removes from filteredItems, which is also the displayed list until a search result is
     * published; adObjects entries are not shifted, so cached ads stay at their old indexes.
     */
    public void removeItem(int pos) {
        filteredItems.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Returns the displayed list, which after a search is the filtered copy rather than the full
     * list.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Takes a position in `items` and returns the index of the first entry in filteredItems with
     * the same package name, or -1 if there is none. Entries of filteredItems that are not
     * AppModel (ad slots) are skipped.
     */
    public int indexOfPackage(int pos) {
        int position = -1;
        // pos must point at an AppModel in items, or the cast throws. Example: with items = [B]
        // after a search and filteredItems = [A, ad builder, B], pos 0 yields 2, mapping a
        // filtered position back into the full list.
        AppModel app = (AppModel) items.get(pos);
        for (Object appInstance : filteredItems) {
            if (!(appInstance instanceof AppModel)) continue;
            AppModel model = (AppModel) appInstance;
            if (model.getPackageName().equals(app.getPackageName())) {
                // indexOf matches by equals, so this returns the first element equal to the match
                // found here.
                position = filteredItems.indexOf(appInstance);
                break;
            }
        }
        return position;
    }

    /**
     * Unboxing means a null epoch throws. The device's default time zone applies; for example,
     * epoch 0 formats as 01.01.1970 when that zone is UTC.
     */
    public String formatDate(Long epoch) {
        Date date = new Date(epoch);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        return dateFormat.format(date);
    }

    @Override
    public int getItemCount() {
        // Counts ad slots as well as apps, since both live in items.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering off the main thread and publishResults on it, so items is
        // only replaced on the main thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<AppModel> tempValues = new ArrayList<>();

                if (filteredItems == null)
                    filteredItems = new ArrayList<>(items); // keeps a copy of the original data


                /********
                 * If the constraint is null or empty the original values are returned,
                 * otherwise the apps whose name matches the constraint
                 ********/
                if (constraint == null || (constraint.length() == 0)) {

                    // set the Original result to return
                    results.count = filteredItems.size();
                    // An empty query returns the full list object itself, so all entries, ad slots
                    // included, are shown again.
                    results.values = filteredItems;
                } else {
                    // Matching is case-insensitive because both the query and each name are
                    // lowercased. Example: query "Ma" becomes "ma" and matches both "Maps" as a
                    // prefix and "Gmail" as a substring.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < filteredItems.size(); i++) {
                        // Ad slot entries are skipped, so a search result contains only apps.
                        if (filteredItems.get(i) instanceof AppModel) {
                            AppModel data = (AppModel) filteredItems.get(i);

                            String appName = data.appName.toLowerCase();
                            if (appName.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are added as new AppModel copies; contains also covers
                                // prefixes, and both branches add the same copy.
                                tempValues.add(new AppModel(data.appName, data.icon, data.packageName, data.sourceDir, data.version, data.installDate, data.updateDate));
                            } else if (appName.toLowerCase().contains(constraint.toString())) {
                                tempValues.add(new AppModel(data.appName, data.icon, data.packageName, data.sourceDir, data.version, data.installDate, data.updateDate));
                            }
                        }

                    }
                    // set the Filtered result to return
                    results.count = tempValues.size();
                    results.values = tempValues;
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Only items is replaced; filteredItems still holds the full list for the next
                // search.
                items = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setItems(List<Object> filteredItems) {
        // Both fields point at the new list, and one null cache entry per list entry is appended
        // to adObjects so ad positions have a slot before binding.
        this.filteredItems = filteredItems;
        items = filteredItems;
        for (int i = 0; i < items.size(); i++) {
            adObjects.add(null);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an AppModel, such as an AdLoader.Builder, is treated as an ad slot.
        return items.get(position) instanceof AppModel ? 0 : 1;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of item_applist looked up once per holder; checkButton and versionLabel are
         * restyled in update mode.
         */
        public TextView appName, version, packageName, lastUpdateLabel, updateDate, versionLabel, checkButton;
        public ImageView icon;
        CardView appCard;

        public AppViewHolder(View itemView) {
            super(itemView);
            appCard = itemView.findViewById(R.id.cvApp);
            appName = itemView.findViewById(R.id.tvAppName);
            version = itemView.findViewById(R.id.tvVersion);
            packageName = itemView.findViewById(R.id.tvPackageName);
            updateDate = itemView.findViewById(R.id.tvUpdateDate);
            icon = itemView.findViewById(R.id.ivAppIcon);
            lastUpdateLabel = itemView.findViewById(R.id.tvLabelLastUpdate);
            versionLabel = itemView.findViewById(R.id.tvLabelVersiontext);
            checkButton = itemView.findViewById(R.id.tvCheckButton);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * adCard is made visible once an ad loads; adContainer receives the inflated ad view,
         * replacing any previous one.
         */
        CardView adCard;
        FrameLayout adContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
            adCard = itemView.findViewById(R.id.ad_card_view);

        }


    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // The lifecycle callback only defers to the default behaviour, so video playback events
        // get no extra handling here.
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        // The asset views are registered with the ad view before they are filled, so the ad view
        // knows which child shows each asset.
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));


        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        // Optional assets are hidden with INVISIBLE, which keeps their layout space, so the card
        // keeps its shape whether or not a rating, store or price is present.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // Binding the ad comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAppInstallAd);


    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        // Only the first image is shown; with no images the image view keeps what the freshly
        // inflated layout gives it.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // The logo is optional and hidden when absent.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);


    }
}
