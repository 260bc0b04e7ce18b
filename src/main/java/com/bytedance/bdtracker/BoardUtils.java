/*
 * Turns board route strings into screen launches and sets up the grid layout, spacing and dividers
 * for a board list. handleRoute reads a route in a fixed order: a "readBook:" prefix, a
 * "VoiceBook:" prefix, a "client" URI whose host picks a screen, then plain URLs that may open a
 * voice book, a book detail page, the VIP center or a web page. createGridLayoutManager and
 * BoardItemDecoration both key off the BoardAdapter's view types, so the span sizes, offsets and
 * divider rules must agree with the types that adapter returns. getCode and hasCode look up fixed
 * codes in a table keyed by channel and module.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.index.adapter.BoardAdapter;
import com.ixneren.reader.ui.BoardActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.SecondContainerActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.voicebook.voicebook.home.VoiceHomeActivity;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.mianfeia.book.R;

import java.util.HashMap;
import java.util.Map;

public class BoardUtils {
    public static final int CHANNEL_INDEX_0 = 0;
    public static final int CHANNEL_INDEX_1 = 1;
    public static final int CHANNEL_INDEX_2 = 2;
    public static final int CHANNEL_INDEX_3 = 3;
    public static final int CHANNEL_INDEX_4 = 4;
    public static final int CHANNEL_INDEX_5 = 5;
    public static final int CHANNEL_INDEX_6 = 6;
    public static final int CHANNEL_INDEX_7 = 7;
    public static final int CHANNEL_INDEX_8 = 8;
    public static final int CHANNEL_INDEX_9 = 9;

    /**
     * Keys are "<channel>_<module>"; only channels 0, 1 and 2 have entries, channel 0 for modules
     * 1 to 5 and channels 1 and 2 for modules 1 and 2.
     */
    private static final Map<String, String> CODE_TABLE = new HashMap<>();

    static {
        CODE_TABLE.put(CHANNEL_INDEX_0 + "_" + 1, "GG-45");
        CODE_TABLE.put(CHANNEL_INDEX_0 + "_" + 2, "GG-57");
        CODE_TABLE.put(CHANNEL_INDEX_0 + "_" + 3, "GG-69");
        CODE_TABLE.put(CHANNEL_INDEX_0 + "_" + 4, "GG-70");
        CODE_TABLE.put(CHANNEL_INDEX_0 + "_" + 5, "GG-71");

        CODE_TABLE.put(CHANNEL_INDEX_1 + "_" + 1, "GG-58");
        CODE_TABLE.put(CHANNEL_INDEX_1 + "_" + 2, "GG-59");

        CODE_TABLE.put(CHANNEL_INDEX_2 + "_" + 1, "GG-60");
        CODE_TABLE.put(CHANNEL_INDEX_2 + "_" + 2, "GG-61");
    }

    private BoardUtils() {
    }

    /**
     * The grid has 4 spans: types 2 and 14 take one span each, so four fit in a row; types 8, 12
     * and 15 take two, so two fit in a row; every other type fills the whole row.
     */
    public static GridLayoutManager createGridLayoutManager(Context context, final BoardAdapter adapter) {
        GridLayoutManager gridLayoutManager = new SafeGridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    default:
                        return 4;
                    case 2:
                    case 14:
                        return 1;
                    case 8:
                    case 12:
                    case 15:
                        return 2;
                }
            }
        });
        return gridLayoutManager;
    }

    public static BoardItemDecoration createItemDecoration(BoardAdapter adapter) {
        return new BoardItemDecoration(adapter);
    }

    /**
     * An empty or null route does nothing, as does a "client" route with an unknown host or a
     * "readBook:" route without exactly three fields.
     */
    public static void handleRoute(Context context, String route) {
        if (TextUtils.isEmpty(route)) {
            return;
        }

        // The payload is "id,name,author"; for "readBook:42,Title,Name" the split gives three
        // fields. A name holding a comma yields more than three fields, and nothing opens. The
        // context must be an Activity here because it is cast.
        if (route.startsWith("readBook:")) {
            route = route.substring("readBook:".length());
            String[] bookArray = route.split(",");
            if (bookArray.length == 3) {
                ShelfBook shelfBook = new ShelfBook();
                shelfBook.setBookId(bookArray[0]);
                shelfBook.setBookName(bookArray[1]);
                shelfBook.setAuthorName(bookArray[2]);
                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                BookOpener.openBookWithSign((Activity) context, shelfBook, null, "boutique_page_at_once");

            }
            return;
        } else if (route.startsWith("VoiceBook:")) {
            // "VoiceBook:123" splits into two parts and opens that book's detail page.
            // "VoiceBook:" drops its trailing empty part and "VoiceBook:a:b" gives three parts, so
            // both open the voice home screen. This branch starts the activity without the
            // new-task flag.
            String[] voiceBookArray = route.split(":");
            Intent intent = null;
            if (voiceBookArray.length == 2) {
                intent = VoiceDetailActivity.createIntent(context, voiceBookArray[1], "Board");
            } else {
                intent = VoiceHomeActivity.createIntent(context, "Board");
            }
            context.startActivity(intent);
            return;
        }

        Uri uri = Uri.parse(route);
        Intent intent = null;
        if ("client".equals(uri.getScheme())) {
            String host = uri.getHost();
            // Only channels 0 to 5 have a host here; channel indexes 6 to 9 cannot be reached by
            // route.
            if ("channel_0".equals(host)) {
                intent = BoardActivity.createIntent(context, CHANNEL_INDEX_0);
            } else if ("channel_1".equals(host)) {
                intent = BoardActivity.createIntent(context, CHANNEL_INDEX_1);
            } else if ("channel_2".equals(host)) {
                intent = BoardActivity.createIntent(context, CHANNEL_INDEX_2);
            } else if ("channel_3".equals(host)) {
                intent = BoardActivity.createIntent(context, CHANNEL_INDEX_3);
            } else if ("channel_4".equals(host)) {
                intent = BoardActivity.createIntent(context, CHANNEL_INDEX_4);
            } else if ("channel_5".equals(host)) {
                intent = BoardActivity.createIntent(context, CHANNEL_INDEX_5);
            } else if ("ranking".equals(host)) {
                intent = SecondContainerActivity.createIntent(context, 6, uri.getQueryParameter("currentBookRankType"));
            } else if ("rank".equals(host)) {
                intent = SecondContainerActivity.createIntent(context, 7);
            } else if ("store".equals(host)) {
                intent = SecondContainerActivity.createIntent(context, 8);
            } else if ("store_child".equals(host)) {
                String boardName = uri.getQueryParameter("mBoardName");
                String flid = uri.getQueryParameter("flid");
                intent = SecondContainerActivity.createIntent(context, 9, boardName, flid);
            } else if ("make_money".equals(host)) {
                intent = new Intent(context, FrameActivity.class);
                intent.putExtra("other_activity", "FrameActivity.SearchFragment");
            }
        } else {
            // The URL checks run in this order, and the first match wins. A URL that is none of a
            // voice book, a book detail page or the VIP page opens in the web activity, with the
            // route passed as "url".
            String voiceBookId = UrlManager.isVoiceBook(route);
            if (!TextUtils.isEmpty(voiceBookId)) {
                intent = VoiceDetailActivity.createIntent(context, voiceBookId, "");
                context.startActivity(intent);
                return;
            }

            if (IntentLauncher.openBookDetailFromUrl(context, route)) {
                return;
            } else if (UrlManager.isMyVipUrl(route)) {
                IntentLauncher.openVipCenterAd(context);
                return;
            } else {
                intent = new Intent(context, StartNewWebActivity.class);
                intent.putExtra("url", route);
            }
        }
        if (intent != null) {
            // The new-task flag lets a non-Activity context, such as the application context,
            // start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * For example, getCode(0, 3) looks up "0_3"; a pair with no entry, such as (1, 3), returns
     * null.
     */
    public static String getCode(int channelIndex, int moduleIndex) {
        if (CODE_TABLE.containsKey(channelIndex + "_" + moduleIndex)) {
            return CODE_TABLE.get(channelIndex + "_" + moduleIndex);
        }
        return null;
    }

    /**
     * Checks modules 1 to 5 of the given channel, passing the CHANNEL_INDEX constants as module
     * numbers. A null code or a code that belongs to another channel gives false; for channel 1,
     * only modules 1 and 2 can match.
     */
    public static boolean hasCode(int channelIndex, String code) {
        String code1 = BoardUtils.getCode(channelIndex, BoardUtils.CHANNEL_INDEX_1);
        if (!TextUtils.isEmpty(code1) && code1.equals(code)) {
            return true;
        }
        String code2 = BoardUtils.getCode(channelIndex, BoardUtils.CHANNEL_INDEX_2);
        if (!TextUtils.isEmpty(code2) && code2.equals(code)) {
            return true;
        }
        String code3 = BoardUtils.getCode(channelIndex, BoardUtils.CHANNEL_INDEX_3);
        if (!TextUtils.isEmpty(code3) && code3.equals(code)) {
            return true;
        }
        String code4 = BoardUtils.getCode(channelIndex, BoardUtils.CHANNEL_INDEX_4);
        if (!TextUtils.isEmpty(code4) && code4.equals(code)) {
            return true;
        }
        String code5 = BoardUtils.getCode(channelIndex, BoardUtils.CHANNEL_INDEX_5);
        if (!TextUtils.isEmpty(code5) && code5.equals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Draws a 1-pixel rounded outline with a 9dp corner radius and reports 5dp horizontal and 2dp
     * vertical padding to any view that uses it as a background. The outline rectangle is taken
     * from the canvas's full width and height, not from the drawable's bounds. The color, style
     * and stroke are set on the drawable's own paint at each draw.
     */
    public static Drawable createRoundBorderDrawable(final int color) {
        final int hPadding = DeviceInfo2.dpToPx(5);
        final int vPadding = DeviceInfo2.dpToPx(2);
        final int cornerRadius = DeviceInfo2.dpToPx(9);

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(hPadding, vPadding, hPadding, vPadding);
        shapeDrawable.setShape(new Shape() {

            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setAntiAlias(true);
                paint.setColor(color);
                RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        });

        return shapeDrawable;
    }

    public static Drawable createDefaultBorder() {
        return createRoundBorderDrawable(Color.parseColor("#999999"));
    }

    /**
     * Wraps layout and scrolling so that exceptions do not escape: a layout
     * IndexOutOfBoundsException is printed, and any scroll exception is logged and reported as 0
     * pixels scrolled.
     */
    static class SafeGridLayoutManager extends GridLayoutManager {
        SafeGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                LogUtil.log(this, "scrollVerticallyBy error:" + e);
            }

            return 0;
        }

        /**
         * Turning off predictive item animations stops the layout manager from running the extra
         * pre-layout pass those animations need.
         */
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Holds the adapter and reads its view types on every offset and draw call, so the types have
     * to match what the grid spans assume.
     */
    public static class BoardItemDecoration extends RecyclerView.ItemDecoration {
        private BoardAdapter adapter;
        private int spaceHeight;
        private Paint dividerPaint;

        BoardItemDecoration(BoardAdapter adapter) {
            this.adapter = adapter;
            spaceHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.board_space_height);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(GlobalApp.getInstance().getResources().getColor(R.color.gray_e3));
        }

        /**
         * The variable count holds the item's view type, not a count. For types 4 and 6, the
         * checks run in order: previous item of type 8, next item of type 8, previous item of type
         * 11, otherwise spaceHeight. So a type-4 item with type 11 before it and type 8 after it
         * still gets space on top. The last item always gets spaceHeight below it, which replaces
         * any other bottom offset.
         */
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = adapter.getItemViewType(position);
            int spaceLeft = 0;
            int spaceRight = 0;
            int spaceTop = 0;
            int spaceBottom = 0;
            if (count == 4 || count == 6) {
                if (position > 0 && adapter.getItemViewType(position - 1) == 8) {
                    spaceTop = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.board_space_height);
                } else if (position < (adapter.getItemCount() - 1) && adapter.getItemViewType(position + 1) == 8) {
                    spaceTop = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.board_space_height);
                } else if (position > 0 && adapter.getItemViewType(position - 1) == 11) {
                    spaceTop = 0;
                } else {
                    spaceTop = spaceHeight;
                }
            } else if (count == 9) {
                spaceTop = spaceHeight;
            } else if (count == 15) {
                spaceTop = spaceHeight;
                spaceRight = 1;
                spaceLeft = 1;
            } else if (position > 0 && count == 1) {
                // leaves room for the divider drawn in onDraw
                spaceBottom = 1;
            }
            if (position == adapter.getItemCount() - 1) {
                spaceBottom = spaceHeight;
            }

            rect.top = spaceTop;
            rect.bottom = spaceBottom;
            rect.right = spaceRight;
            rect.left = spaceLeft;
        }

        public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(view);
                int viewType = adapter.getItemViewType(position);

                // a divider below type-1 items followed by another type-1 item or a type-5 item
                if (viewType == 1) {
                    int nextPosition = position + 1;
                    int nextViewType = -1;
                    if (nextPosition < adapter.getItemCount()) {
                        nextViewType = adapter.getItemViewType(position + 1);
                    }

                    // The last item has no next type, because nextViewType stays -1, so it never
                    // gets a divider.
                    if (viewType == nextViewType || nextViewType == 5) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int top = view.getBottom() + params.bottomMargin;
                        int endLeft = recyclerView.getLeft();
                        int endRight = recyclerView.getRight();
                        // The line starts at the list's left edge and runs past its right edge by
                        // twice spaceHeight. It goes from top to top + 1 and sits in the 1-pixel
                        // bottom offset set in getItemOffsets.
                        canvas.drawLine(endLeft, top, endRight + spaceHeight * 2, top + 1, dividerPaint);
                    }
                }
            }
        }

        /**
         * getItemOffsets and onDraw read adapter without a null check, so clear it only after this
         * decoration has been removed from its RecyclerView.
         */
        public void clearAdapter() {
            adapter = null;
        }
    }
}
