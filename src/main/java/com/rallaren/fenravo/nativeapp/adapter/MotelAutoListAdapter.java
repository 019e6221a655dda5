/*
 * Supplies a list with one row per Ads entry, plus a trailing loading row when hasMore is set;
 * showing that row asks the OnAddItemListener to fetch more. Callers fill the list with setDatas
 * and extend it with appendDatas. Both update the shared datas, hasMore and viewArray state, then
 * call notifyDataSetChanged. getView picks a row builder from the entry's runtime type and flags,
 * inflates a fresh layout, fills its text, sizes images from the device width and loads them with
 * Glide. Built rows are cached per position through weak references, so a row is reused while its
 * view is still reachable and rebuilt otherwise.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Banner;
import com.rallaren.fenravo.nativeapp.model.Free;
import com.rallaren.fenravo.nativeapp.model.Home;
import com.rallaren.fenravo.nativeapp.model.Label;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.model.Special;
import com.rallaren.fenravo.nativeapp.utils.StringUtil;
import com.rallaren.fenravo.nativeapp.view.transformations.CropTransformation;
import com.rallaren.fenravo.nativeapp.view.transformations.RoundedCornersTransformation;
import com.rallaren.fenravo.nativeapp.view.transformations.RoundedTopCornersTransformation;
import com.fenravo.common.system.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MotelAutoListAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Row views cached by adapter position. Weak references let the garbage collector reclaim
     * rows, after which getView rebuilds them. An entry must be dropped whenever the data at its
     * position changes, or the old view keeps being shown.
     */
    protected SparseArray<WeakReference<View>> viewArray;
    protected ArrayList<Ads> datas;
    /**
     * When true, getCount reports one extra row after the data, and getView renders that row as
     * the loading row.
     */
    protected boolean hasMore;
    protected OnAddItemListener addItemListener;
    Resources resources;

    public MotelAutoListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        viewArray = new SparseArray<WeakReference<View>>();
        this.datas = new ArrayList<Ads>();
        this.hasMore = false;
        this.ad = AnimationUtils.loadAnimation(mContext, R.anim.rotate_1000);
        resources = this.mContext.getResources();
    }

    public void setOnAddItemListener(OnAddItemListener addItemListener) {
        this.addItemListener = addItemListener;
    }

    public Ads getLastItem() {
        // The loading row has no entry in datas, so this is the last real entry; a null or empty
        // list gives null.
        if (datas != null && datas.size() >= 1) {
            return datas.get(datas.size() - 1);
        } else {
            return null;
        }
    }

    public void setDatas(ArrayList<Ads> datas, boolean hasMore) {
        // The caller's list reference is kept as is, so later appendDatas and clearDatas calls
        // mutate that same list. The whole cache is cleared because any position may now hold a
        // different entry.
        viewArray.clear();
        this.datas = datas;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void appendDatas(ArrayList<Ads> datas, boolean hasMore) {
        // Before the append, position datas.size() holds the cached loading row. Removing it makes
        // getView build the real entry that now lands there. Example: 20 entries with hasMore
        // means position 20 is loading; after 20 more arrive, position 20 is the 21st entry and
        // the loading row moves to 40. Rows 0 to 19 keep their cached views because their entries
        // are unchanged.
        viewArray.remove(this.datas.size());
        this.datas.addAll(datas);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void clearDatas() {
        clearDatasNotUIUpdate();
        notifyDataSetChanged();
    }

    /**
     * Resets the state without notifying the list, for callers that notify later. It empties the
     * current datas list in place rather than replacing it.
     */
    public void clearDatasNotUIUpdate() {
        viewArray.clear();
        this.datas.clear();
        this.hasMore = false;
    }


    @Override
    public int getCount() {
        int count = 0;
        if (datas != null) {
            count = datas.size();
        }
        // Example: 20 entries with hasMore set gives 21 rows, and position 20 is the loading row.
        if (hasMore) {
            count++;
        }
        return count;
    }

    @Override
    public Ads getItem(int position) {
        Ads item = null;
        // The upper bound works out to datas.size() in both cases, since getCount adds one only
        // when hasMore is set. The loading row and any out-of-range position therefore yield null.
        if (-1 < position && position < getCount() + (!hasMore ? 0 : -1)) {
            item = (Ads) datas.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an entry across setDatas or appendDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeakReference<View> weekReferenceView = viewArray.get(position);
        // A cached view is returned without rebinding. The convertView offered by the list is
        // never reused; a new view is built only when the cache entry is missing or its referent
        // was collected.
        if (weekReferenceView != null && weekReferenceView.get() != null) {
            convertView = weekReferenceView.get();
        } else {
            // Positions at or past datas.size() can only be the extra hasMore row. This view is
            // cached too, so startAddItem fires once per build of the loading row. It fires again
            // only if the weak reference was cleared, or after appendDatas or setDatas drops the
            // entry.
            if (position > datas.size() - 1) // Auto load
            {
                convertView = inflater.inflate(R.layout.list_item_loading, null);
                // The listener call is made while holding the adapter's own monitor.
                synchronized (this) {
                    if (addItemListener != null) {
                        addItemListener.startAddItem();
                    }
                }
            } else {
                Ads data = datas.get(position);
                if (data instanceof Home) {
                    convertView = getItemHome((Home) data);
                }
                else if(data instanceof Free) {
                    // Free (Event or Home)
                    Free free = (Free) data;
                    // Home-ad Free entries show only a fixed drawable; other Free entries show the
                    // wrapped motel's data.
                    if(free.isHomeAds()) {
                        convertView = getItemHomeFree();
                    } else {
                        convertView = getItemFree(free);
                    }
                }
                else if(data instanceof Special) {
                    Special home = (Special) data;
                    convertView = getItemSpecial(home);
                    // The special's "go" view is visible only for entries flagged as home ads.
                    convertView.findViewById(R.id.motel_list_item_special_go).setVisibility(home.isHomeAds() ? View.VISIBLE : View.GONE);
                }
                else if(data instanceof Banner) {
                    Banner banner = (Banner) data;
                    if(banner.isLargeBanner()) {
                        convertView = getItemHomeBannerLarge((Banner) data);
                    } else {
                        convertView = getItemHomeBanner((Banner) data);
                    }
                }
                else if(data instanceof Label) {
                    Label label = (Label) data;
                    // Each combined flag check must come before the single-flag check that would
                    // also match it, for both the around and the search pairs. Labels with neither
                    // flag get the plain text header.
                    if(label.isArround() && label.isRecommand()) {
                        convertView = inflater.inflate(R.layout.m_list_label_arround_best, null);
                    } else if(label.isArround()) {
                        convertView = inflater.inflate(R.layout.m_list_label_arround_result, null);
                    } else if(label.isSearch() && label.isRecommand()) {
                        convertView = inflater.inflate(R.layout.list_header_search_detail_recommend, null);
                    } else if(label.isSearch()) {
                        convertView = inflater.inflate(R.layout.list_header_search_detail_result, null);
                    } else {
                        convertView = getLabelLocal(label.getLabel());
                    }
                }
                else if(data instanceof Motel) {
                    Motel motel = (Motel) data;
                    // Room plus local-top is tested before room alone for the same reason.
                    // Recommended motels get the tinted normal row, and all remaining motels get
                    // the plain normal row.
                    if(motel.isRoomDisplay() && motel.isLocalTopDisplay()) {
                        convertView = getItemLocalTop(motel);
                    } else if(motel.isRoomDisplay()) {
                        convertView = getItemRoom(motel);
                    } else if(motel.isRecommand()){
                        convertView = getItemRecommend(motel);
                    } else {
                        convertView = getItemNormal(motel);
                    }
                }
            }

            // Every built view is cached, including the loading row. If an entry matched no
            // branch, convertView still holds whatever the list passed in, and that value is
            // cached and returned.
            viewArray.put(position, new WeakReference<View>(convertView));
        }
        return convertView;
    }

    private View getLabelLocal(String label) {
        // Plain header row whose only content is the label text.
        View container = inflater.inflate(R.layout.list_header_motel_pink, null);
        TextView title = (TextView) container.findViewById(R.id.tv_list_item_motel_header_pink);
        title.setText(label);
        return container;
    }

    private View getItemHome(Home home) {
        View container = inflater.inflate(R.layout.m_list_item_home, null);

        ImageView ads = (ImageView) container.findViewById(R.id.motel_list_item_home_img);
        // The width fills the screen minus two padding_10 and two padding_0_5 margins. The height
        // keeps 16:9; for example, a width of 1000 px gives 1000*9/16 = 562 px after integer
        // division.
        ads.getLayoutParams().width = DeviceInfo.getSize(mContext).x
                - resources.getDimensionPixelSize(R.dimen.padding_10) * 2
                - resources.getDimensionPixelSize(R.dimen.padding_0_5) * 2;
        ads.getLayoutParams().height = ads.getLayoutParams().width*9/16;

        try {
            // Cropping to 640x360 matches the 16:9 box, and only the top corners are rounded. Any
            // exception while building the request, including one from home.getImage() in the
            // chain, is printed, and the row is returned without its image.
            Glide.with(mContext)
                    .load(home.getImage().getUrl())
                    .bitmapTransform(new CropTransformation(mContext, 640, 360),
                            new RoundedTopCornersTransformation(mContext,
                                    resources.getDimensionPixelSize(R.dimen.radius_small), 0))
                    .override(640, 360)
                    .into(ads);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) container.findViewById(R.id.motel_list_item_home_text_title);
        TextView desc = (TextView) container.findViewById(R.id.motel_list_item_home_text_desc);
        TextView distance  = (TextView) container.findViewById(R.id.motel_list_item_home_text_loc);

        title.setText(home.getName());
        desc.setText(home.getDesc());
        distance.setText(home.getDistance());
        return container;
    }

    private View getItemHomeFree() {
        View container = inflater.inflate(R.layout.m_list_item_home_free, null);
        
        ImageView free = (ImageView) container.findViewById(R.id.motel_list_item_home_free_img);
        // padding_10 is read here with getDimensionPixelOffset, which truncates, while getItemHome
        // uses getDimensionPixelSize, which rounds. Widths can therefore differ by a pixel per
        // margin.
        free.getLayoutParams().width = DeviceInfo.getSize(mContext).x
                - resources.getDimensionPixelOffset(R.dimen.padding_10) * 2
                - resources.getDimensionPixelSize(R.dimen.padding_0_5) * 2;
        // 4:3 box; for example, 1000 px wide gives 750 px high.
        free.getLayoutParams().height = free.getLayoutParams().width*3/4;

        try {
            // Loads a bundled drawable rather than a URL, cropped to 4:3 with all four corners
            // rounded.
            Glide.with(mContext)
                    .load(R.drawable.home_free_bg)
                    .bitmapTransform(
                            new CropTransformation(mContext, 640, 480),
                            new RoundedCornersTransformation(mContext,
                                    resources.getDimensionPixelSize(R.dimen.radius_small), 0))
                    .override(640, 480)
                    .into(free);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return container;
    }

    private View getItemHomeBannerLarge(Banner banner) {
        // Large banners reuse the banner layout but get a 4:3 image crop, the same as
        // getItemHomeFree.
        View container = inflater.inflate(R.layout.m_list_item_home_banner, null);

        ImageView ads = (ImageView) container.findViewById(R.id.motel_list_item_home_banner_img);
        ads.getLayoutParams().width = DeviceInfo.getSize(mContext).x
                - resources.getDimensionPixelOffset(R.dimen.padding_10) * 2
                - resources.getDimensionPixelSize(R.dimen.padding_0_5) * 2;
        ads.getLayoutParams().height = ads.getLayoutParams().width*3/4;

        try {
            Glide.with(mContext)
                    .load(banner.getImage().getUrl())
                    .bitmapTransform(
                            new CropTransformation(mContext, 640, 480),
                            new RoundedCornersTransformation(mContext, resources.getDimensionPixelSize(R.dimen.radius_small), 0))
                    .override(640, 480)
                    .into(ads);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return container;
    }

    private View getItemHomeBanner(Banner banner) {

        View container = inflater.inflate(R.layout.m_list_item_home_banner, null);

        ImageView ads = (ImageView) container.findViewById(R.id.motel_list_item_home_banner_img);
        // Only the padding_10 margins are subtracted, and the layout height is left unchanged. The
        // background bitmap takes its height from the motel_list_item_home_banner_height dimension
        // instead.
        ads.getLayoutParams().width = DeviceInfo.getSize(mContext).x
                - resources.getDimensionPixelOffset(R.dimen.padding_10) * 2;

        int viewWidthDevicePx = ads.getLayoutParams().width;
        int viewHeightDevicePx = resources.getDimensionPixelSize(R.dimen.motel_list_item_home_banner_height);
        int borderSizePx = resources.getDimensionPixelSize(R.dimen.divider_default_height);
        int lineColor = 0xffe5e5e5;
        int cornerSizePx = resources.getDimensionPixelSize(R.dimen.radius_small);
        try {
            // No crop or override is applied, so Glide sizes the load to the view. All corners use
            // the same radius as the background drawn below.
            Glide.with(mContext)
                    .load(banner.getImage().getUrl())
                    .bitmapTransform(new RoundedCornersTransformation(mContext, cornerSizePx, 0))
                    .into(ads);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty bitmap used to draw the rounded border as the view background
        Bitmap target = Bitmap.createBitmap(viewWidthDevicePx, viewHeightDevicePx, Bitmap.Config.ARGB_8888);
        // The bitmap has the view's exact size, so createRoundedBitmap's scaling works out to a
        // ratio of 1 with zero offsets.
        Bitmap clipTarget = Bitmap.createBitmap(target, 0, 0, target.getWidth(), target.getHeight());
        Bitmap dest = createRoundedBitmap(clipTarget, viewWidthDevicePx, viewHeightDevicePx, borderSizePx, cornerSizePx, lineColor);

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            ads.setBackgroundDrawable(new BitmapDrawable(resources, dest));
        } else {
            ads.setBackground(new BitmapDrawable(resources, dest));
        }

        return container;
    }

    private View getItemSpecial(Special special) {
        // Builds a 4:3 image row whose title strip is colored per entry.
        View container = inflater.inflate(R.layout.m_list_item_special, null);
        ImageView ads = (ImageView) container.findViewById(R.id.motel_list_item_special_img);
        ads.getLayoutParams().width = DeviceInfo.getSize(mContext).x
                - resources.getDimensionPixelSize(R.dimen.padding_10) * 2
                - resources.getDimensionPixelSize(R.dimen.padding_0_5) * 2;
        ads.getLayoutParams().height = ads.getLayoutParams().width*3/4;

        try {
            Glide.with(mContext)
                    .load(special.getImage().getUrl())
                    .bitmapTransform(
                            new CropTransformation(mContext, 640, 480),
                            new RoundedCornersTransformation(mContext,
                                    resources.getDimensionPixelSize(R.dimen.radius_small), 0))
                    .override(640, 480)
                    .into(ads);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) container.findViewById(R.id.motel_list_item_special_text_title);
        TextView desc = (TextView) container.findViewById(R.id.motel_list_item_special_text_desc);

        title.setText(special.getTitle());
        desc.setText(special.getSubTitle());
        // Color.rgb takes the entry's red, green and blue values, expected in 0..255, to make an
        // opaque title background. The description background is set to transparent.
        title.setBackgroundColor(Color.rgb(special.getR(), special.getG(), special.getB()));
        desc.setBackgroundColor(Color.TRANSPARENT);
        return container;
    }

    Animation ad;

    /*Free (Event or Home)*/
    private View getItemFree(Free free) {
        View container = inflater.inflate(R.layout.m_list_item_free, null);

        ImageView ads = (ImageView) container.findViewById(R.id.motel_list_item_free_img);
        ads.getLayoutParams().width = DeviceInfo.getSize(mContext).x
                - resources.getDimensionPixelSize(R.dimen.padding_10) * 2
                - resources.getDimensionPixelSize(R.dimen.padding_0_5) * 2;
        ads.getLayoutParams().height = ads.getLayoutParams().width*9/16;

        try {
            // The image comes from the motel wrapped in the Free entry, with the same 16:9 crop
            // and rounded top corners as getItemHome.
            Glide.with(mContext)
                    .load(free.getMotel().getImage().getUrl())
                    .bitmapTransform(new CropTransformation(mContext, 640, 360),
                            new RoundedTopCornersTransformation(mContext,
                                    resources.getDimensionPixelSize(R.dimen.radius_small), 0))
                    .override(640, 360)
                    .into(ads);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv_dday = (TextView) container.findViewById(R.id.motel_list_item_free_text_dday);
        TextView tv_label = (TextView) container.findViewById(R.id.motel_list_item_free_text_label);
        TextView tv_title = (TextView) container.findViewById(R.id.motel_list_item_free_text_title);
        TextView tv_desc  = (TextView) container.findViewById(R.id.motel_list_item_free_text_desc);
        TextView tv_entry = (TextView) container.findViewById(R.id.motel_list_item_free_text_entry);

        // The description view shows the entry date, and the entry count is formatted through
        // StringUtil.toNumFormat.
        tv_dday.setText(free.getdDay());
        tv_label.setText(free.getTag());
        tv_title.setText(free.getMotel().getName());
        tv_desc.setText(free.getEntryDate());
        tv_entry.setText(StringUtil.toNumFormat(free.getEntryCount()));

        return container;
    }

    private View getItemRecommend(Motel motel) {
        // Builds the full normal row and then replaces the white background that getItemNormal
        // set. The order matters: setting this color first would be overwritten.
        View container = getItemNormal(motel);
        View main = container.findViewById(R.id.motel_list_item_normal_container);
        main.setBackgroundColor(0xfffffddf);
        return container;
    }

    private View getItemNormal(Motel motel) {
        // setNormalViewOptionalData touches the coupon and event views only when isHasEvent is
        // true. That is exactly when getItemNormalView picked one of the two event layouts.
        View container = getItemNormalView(motel);
        View main = container.findViewById(R.id.motel_list_item_normal_container);
        main.setBackgroundColor(Color.WHITE);
        setNormalViewDefaultData(container, motel);
        setNormalViewOptionalData(container, motel);
        return container;
    }

    private View getItemNormalView(Motel motel) {
        View container;
        // Free-and-event is tested first because either single-flag test would also match it.
        if (motel.isFree() && motel.isHasEvent()) {
            container = inflater.inflate(R.layout.m_list_item_normal_all, null);
        } else if (motel.isFree()) {
            container = inflater.inflate(R.layout.m_list_item_normal_free, null);
        } else if (motel.isHasEvent()) {
            container = inflater.inflate(R.layout.m_list_item_normal_coupon_n_event, null);
        } else {
            container = inflater.inflate(R.layout.m_list_item_normal_only_data, null);
        }
        return container;
    }

    private void setNormalViewDefaultData(View list_item, Motel motelInfo) {
        ImageView motelThumb = (ImageView) list_item.findViewById(R.id.iv_list_item_motel);

        try {
            // The thumbnail is decoded at 320x240 with no transformation. A failure is printed and
            // leaves the thumbnail empty.
            Glide.with(mContext)
                    .load(motelInfo.getImage().getUrl())
                    .override(320, 240)
                    .into(motelThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apply tag
        int bgResoucre = R.drawable.motel_list_tag_null;
        // Hot is applied first, and any of the four later flags overrides it. Among those four,
        // the first true one in this order wins; for example, hot plus yam gives the yam tag.
        if (motelInfo.isHot()) {
            bgResoucre = R.drawable.motel_list_tag_hot;
        }
        if (motelInfo.isYaja()) {
            bgResoucre = R.drawable.motel_list_tag_yaja;
        } else if (motelInfo.isYam()) {
            bgResoucre = R.drawable.motel_list_tag_yam;
        } else if (motelInfo.isAnne()) {
            bgResoucre = R.drawable.motel_list_tag_anne;
        } else if (motelInfo.isHAvenue()) {
            bgResoucre = R.drawable.motel_list_tag_avenue;
        }

        ImageView iv_motel_tag = (ImageView) list_item.findViewById(R.id.iv_list_item_motel_tag);
        iv_motel_tag.setBackgroundResource(bgResoucre);

        ImageView iv_motel_tag_new = (ImageView) list_item.findViewById(R.id.iv_list_item_motel_tag_new);
        // Each row is freshly inflated, yet visibility is still set explicitly in both directions.
        iv_motel_tag_new.setVisibility(motelInfo.isNew() ? View.VISIBLE : View.GONE);

        // apply Txt Motel Name
        TextView tv_motel_name = (TextView) list_item.findViewById(R.id.tv_list_item_motel_name);
        tv_motel_name.setText(motelInfo.getName());

        // apply Txt Motel Address
        TextView tv_motel_addr = (TextView) list_item.findViewById(R.id.tv_list_item_motel_addr);
        tv_motel_addr.setText(motelInfo.getLocation().getAddr());

        // apply Txt Evaluation
        TextView tv_motel_star = (TextView) list_item.findViewById(R.id.tv_list_item_motel_star);
        // The star drawable is set on the left of the count text; the zero arguments mean no
        // drawable on the other sides.
        tv_motel_star.setText(motelInfo.getEvaluation().getCount());
        tv_motel_star.setCompoundDrawablesWithIntrinsicBounds(motelInfo.getEvaluation().getStarDrawableId(), 0, 0, 0);

        // apply Txt distance
        TextView tv_motel_distance = (TextView) list_item.findViewById(R.id.tv_list_item_motel_distance);
        tv_motel_distance.setText(motelInfo.getDistance());
        // Both branches look up the same view and differ only in the visibility they set.
        if (motelInfo.isHasfreeTicketEvent() == true) {

            TextView tv_motel_freetag_distance_div = (TextView) list_item.findViewById(R.id.iv_list_item_motel_tag_free);
            tv_motel_freetag_distance_div.setVisibility(View.VISIBLE);
        } else {
            TextView tv_motel_freetag_distance_div = (TextView) list_item.findViewById(R.id.iv_list_item_motel_tag_free);
            tv_motel_freetag_distance_div.setVisibility(View.GONE);
        }
    }

    private void setNormalViewOptionalData(View list_item, Motel motelInfo) {
        // Only event motels are changed: the coupon view is hidden and the event view shown. For
        // other motels the layout's own visibility stays.
        if (motelInfo.isHasEvent()) {
            TextView tv_list_item_motel_coupon = (TextView) list_item.findViewById(R.id.tv_list_item_motel_coupon);
            tv_list_item_motel_coupon.setVisibility(View.GONE);

            {
                TextView tv_list_item_motel_event = (TextView) list_item.findViewById(R.id.tv_list_item_motel_event);
                {
                    tv_list_item_motel_event.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private View getItemRoom(Motel home) {
        View container = inflater.inflate(R.layout.m_list_item_room, null);

        ImageView img = (ImageView) container.findViewById(R.id.motel_list_item_room_img);
        // The image spans the full device width at 16:9 with no override, so Glide sizes the load
        // to the view.
        img.getLayoutParams().width = DeviceInfo.getSize(mContext).x;
        img.getLayoutParams().height = img.getLayoutParams().width*9/16;

        try {
            Glide.with(mContext).load(home.getImage().getUrl()).into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) container.findViewById(R.id.motel_list_item_room_text_name);
        TextView desc = (TextView) container.findViewById(R.id.motel_list_item_room_text_desc);
        title.setText(home.getName());
        // Room rows show the address's first line, while getItemLocalTop puts the motel
        // description in the same view.
        desc.setText(home.getLocation().getAddr1());
        return container;
    }

    private View getItemLocalTop(Motel home) {
        View container = inflater.inflate(R.layout.m_list_item_room, null);

        ImageView img = (ImageView) container.findViewById(R.id.motel_list_item_room_img);
        img.getLayoutParams().width = DeviceInfo.getSize(mContext).x;
        // Banner ratio of 100:235; for example, 1080 px wide gives 1080*100/235 = 459 px. The
        // 640x272 override uses the same ratio, since 640*100/235 = 272 after truncation.
        img.getLayoutParams().height = img.getLayoutParams().width*100/235;

        try {
            Glide.with(mContext).load(home.getImage().getUrl()).override(640, 272).into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) container.findViewById(R.id.motel_list_item_room_text_name);
        TextView desc = (TextView) container.findViewById(R.id.motel_list_item_room_text_desc);
        title.setText(home.getName());
        desc.setText(home.getDesc());
        return container;
    }

    private Bitmap createRoundedBitmap(Bitmap loadedImage, int viewWidthDevicePx, int viewHeightDevicePx, int borderSizePx, int cornerSizePx, int lineColor) {
        // Scales the bitmap so it covers the view, frames a centered view-sized rectangle inside
        // it, fills that rectangle with rounded corners, draws the bitmap with SRC_IN, then
        // strokes a border in lineColor.
        int drawableWidthPx = loadedImage.getWidth();
        int drawbleHeightPx = loadedImage.getHeight();

        float resizeRatio = 1f;
        // Comparing cross products compares the aspect ratios without division. Example: an
        // 800x400 bitmap for a 400x300 view gives 240000 > 160000, so the ratio is 300/400 = 0.75,
        // the scaled size 600x300 and the offsets 100 and 0. With the view-sized bitmap passed by
        // getItemHomeBanner, both products are equal, so the width branch gives ratio 1.
        if (drawableWidthPx * viewHeightDevicePx > drawbleHeightPx * viewWidthDevicePx) {
            resizeRatio = (float) viewHeightDevicePx / drawbleHeightPx;
        } else {
            resizeRatio = ((float) viewWidthDevicePx) / drawableWidthPx;
        }
        int scaledDrawableWidth = (int) (drawableWidthPx * resizeRatio);
        int scaledDrawableHeight = (int) (drawbleHeightPx * resizeRatio);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedImage, scaledDrawableWidth, scaledDrawableHeight, true);
        Bitmap dest = Bitmap.createBitmap(scaledDrawableWidth, scaledDrawableHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        // The offsets center a view-sized rectangle inside the scaled bitmap. destRect is that
        // rectangle, and the whole scaled bitmap is later drawn into it.
        int minusHeight = (scaledDrawableHeight - viewHeightDevicePx) / 2;
        int minusWidth = (scaledDrawableWidth - viewWidthDevicePx) / 2;
        Rect srcRect = new Rect(0, 0, scaledDrawableWidth, scaledDrawableHeight);
        Rect destRect = new Rect(minusWidth, minusHeight,
                scaledDrawableWidth - minusWidth, scaledDrawableHeight - minusHeight);
        RectF rectF = new RectF(destRect);

        paint.setAntiAlias(true);
        paint.setColor(0xfff4f4f4);
        paint.setStyle(Paint.Style.FILL);
        // Sets every pixel of dest to fully transparent before the rounded fill.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);

        // SRC_IN keeps the drawn bitmap's pixels only where dest already has alpha, so only inside
        // the filled rounded rectangle. The mode stays set on the paint for the border stroke that
        // follows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, srcRect, destRect, paint);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // Android strokes are centered on the shape's edge, so half of borderSizePx falls outside
        // rectF.
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
        return dest;
    }
}
