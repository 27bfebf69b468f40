/*
 * Shows a full-screen page listing permissions with their descriptions, with the page built in
 * code rather than from a layout file. start() packs a title and a name-to-description map into
 * the launching Intent. onCreate() unpacks them into the title field and a list of two-line
 * strings, closes at once when nothing arrived, and otherwise builds a white page with a 56dp
 * title bar and a RecyclerView below it. The title must be read before the views are built,
 * because the title bar copies the field when it is created.
 */
package com.fenvezo.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvezo.sdk.union.device.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 权限说明页
public class AdPermissionActivity extends Activity {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DATA = "key_data";
    public String title;
    public List<String> permissions = new ArrayList<>();

    /**
     * A null or empty map returns without launching anything, and any failure while launching is
     * swallowed, so callers get no signal about whether the page opened.
     */
    public static void start(Context context, String title, Map<String, String> permissions) {
        try {
            if (null == permissions || permissions.isEmpty()) return;
			Intent intent = new Intent(context, AdPermissionActivity.class);
			intent.putExtra(KEY_TITLE, title);
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> item : permissions.entrySet()) {
				// Each map entry becomes a string extra in one Bundle, keyed by the permission
				// name.
				bundle.putString(item.getKey(), item.getValue());
			}
			intent.putExtra(KEY_DATA, bundle);
			// A non-Activity context, such as the application context, has no task to start into,
			// so the new-task flag is needed for startActivity to succeed.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);

        } catch (Throwable throwable){
            // 启动失败时忽略
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the title is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        configureStatusBar();
        Intent intent = getIntent();
        if (null != intent) {
            title = intent.getStringExtra(KEY_TITLE);
            Bundle bundle = intent.getBundleExtra(KEY_DATA);
            if (null != bundle) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    // Each entry becomes one item of the form name\r\ndescription. Items follow
                    // the order of the Bundle's key set, which need not match the order of the
                    // caller's map.
                    permissions.add(key + "\r\n" + bundle.get(key));
                }
            }
        }
        // This one check covers a missing intent, a missing bundle and an empty bundle alike.
        if (permissions.isEmpty()) {
            finish();
            return;
        }
        setContentView(buildContentView());
    }

    public final void configureStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // From Lollipop on, the status bar is painted white; on Marshmallow and later, the
            // light flag switches its icons to dark so they stay visible on white.
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public final View buildContentView() {
        RelativeLayout contentLayout = new RelativeLayout(AdPermissionActivity.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);

        // 背景
        contentLayout.setBackgroundColor(0xffffffff);
        // 标题栏
        View titleLayout = buildTitleBar();
        // The id is set here so the list can anchor itself below the title bar with the BELOW
        // rule.
        titleLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(getApplicationContext(), 56));
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.addView(titleLayout, titleLayoutParams);

        // 权限列表
        RecyclerView listView = new RecyclerView(AdPermissionActivity.this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setLayoutManager(new LinearLayoutManager(AdPermissionActivity.this));
        listView.setAdapter(new PermissionAdapter());

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        contentLayout.addView(listView, listParams);

        return contentLayout;
    }

    // 标题栏
    public final View buildTitleBar() {
        RelativeLayout layout = new RelativeLayout(AdPermissionActivity.this);
        layout.setId(View.generateViewId());
        layout.setPadding(ViewUtils.dp2px(getApplicationContext(), 20), 0, ViewUtils.dp2px(getApplicationContext(), 20), 0);

        // 关闭
        ImageView closeIcon = new ImageView(AdPermissionActivity.this);
        // The generated id lets the title text be placed END_OF this icon.
        closeIcon.setId(View.generateViewId());
        // The close icon is a 28dp square at the start edge, vertically centred, with a 12dp gap
        // before the title.
        RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(ViewUtils.dp2px(getApplicationContext(), 28), ViewUtils.dp2px(getApplicationContext(), 28));
        closeIconParams.setMarginEnd(ViewUtils.dp2px(getApplicationContext(), 12));
        closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        closeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        closeIcon.setImageResource(R.drawable.fenvezo_api_landing_page_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(closeIcon, closeIconParams);

        // 标题
        TextView titleText = new TextView(AdPermissionActivity.this);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setSingleLine();
        // Long titles stay on one line and are cut with an ellipsis at the end.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setTextColor(0xff000000);
        titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTextParams.addRule(RelativeLayout.END_OF, closeIcon.getId());

        // Reads the field filled in onCreate; a null title leaves the text empty.
        titleText.setText(title);
        layout.addView(titleText, titleTextParams);
        return layout;
    }

    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        public LayoutInflater inflater;
        public PermissionAdapter() {
            inflater = LayoutInflater.from(AdPermissionActivity.this);
        }

        @Override
        public int getItemCount() {
            return null != permissions ? permissions.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionAdapter.PermissionViewHolder holder, int position) {
            // Binds the combined name and description string, so both appear in the one TextView.
            holder.title.setText(permissions.get(position));
        }

        @NonNull
        @Override
        public PermissionAdapter.PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout must contain a TextView with id feed_item_title, which the holder
            // looks up once.
            View itemView = inflater.inflate(R.layout.fenvezo_union_permissions_list_item, parent, false);
            return new PermissionViewHolder(itemView);
        }

        public class PermissionViewHolder extends RecyclerView.ViewHolder
        {
            public TextView title;
            public PermissionViewHolder(View itemView) {
                super(itemView);
                title = (TextView)itemView.findViewById(R.id.feed_item_title);
            }
        }
    }
}
