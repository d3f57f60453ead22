/*
 * Settings row whose layout and optional widget layout come from attributes or the theme style.
 * initView inflates the layout, finds its parts through the platform ids icon, title, summary and
 * widget_frame, inflates the widget into the frame, and then pushes the stored title, summary and
 * icon into those views. The setters store values and update a view only when it exists, so the
 * values survive re-inflation when setLayout or setWidgetLayout clears the children and reruns
 * initView. With layout 0 nothing is inflated, and the view fields stay null after construction.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.R;

/**
 * app的设置cell
 *
 */
public class SettingCell extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private ViewGroup widgetView;

    private String title;
    private String summary;
    private Drawable icon;
    private int widgetLayout;
    private int layout;
    private boolean showDivider;

    public SettingCell(Context context, AttributeSet attrs) {
        // preferenceViewStyle as the default style attribute lets the theme supply the layout and
        // other values.
        this(context, attrs, R.attr.preferenceViewStyle);
    }

    public SettingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, with no default style resource.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PreferenceView, defStyle, 0);
        // The divider is shown unless set false.
        title = t.getString(R.styleable.PreferenceView_title);
        summary = t.getString(R.styleable.PreferenceView_summary);
        icon = t.getDrawable(R.styleable.PreferenceView_icon);
        widgetLayout = t.getResourceId(R.styleable.PreferenceView_widgetLayout, 0);
        layout = t.getResourceId(R.styleable.PreferenceView_layout, 0);
        showDivider = t.getBoolean(R.styleable.PreferenceView_showDivider, true);
        t.recycle();
        initView();
    }

    protected void initView() {
        // With no layout the cell stays empty and the setters only store values.
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, this, true);
            iconView = (ImageView) findViewById(android.R.id.icon);
            titleView = (TextView) findViewById(android.R.id.title);
            summaryView = (TextView) findViewById(android.R.id.summary);
            widgetView = (ViewGroup) findViewById(android.R.id.widget_frame);

            // The widget is inflated only when the layout provides a widget_frame.
            if (widgetView != null && widgetLayout != 0) {
                LayoutInflater.from(getContext()).inflate(widgetLayout, widgetView, true);
            }
            // Applies values read from attributes, or values kept from before re-inflation.
            setTitle(title);
            setSummary(summary);
            setIcon(icon);

            // The divider is optional in the layout; without one, showDivider has no effect.
            View dividerView = findViewById(R.id.divider);
            if (dividerView != null) {
                dividerView.setVisibility(showDivider ? VISIBLE : GONE);
            }

        }
    }

    //------------- PUBLIC API --------------

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
        if (summaryView != null) {
            summaryView.setText(summary);
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (iconView != null) {
            iconView.setImageDrawable(icon);
            // A null icon hides the icon view instead of leaving empty space.
            iconView.setVisibility(icon == null ? GONE : VISIBLE);
        }
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
        // Clears the old children first so initView does not inflate on top of them; fields for
        // ids missing from the new layout become null.
        removeAllViews();
        initView();
    }

    public int getWidgetLayout() {
        return widgetLayout;
    }

    public void setWidgetLayout(int widgetLayout) {
        this.widgetLayout = widgetLayout;
        removeAllViews();
        initView();
    }

    public SettingCell(Context context) {
        // Null attrs still pick up the theme's preferenceViewStyle.
        this(context, null);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(ImageView iconView) {
        // Replaces only the reference setIcon writes to; the view is not added to this cell and is
        // overwritten by the next initView.
        this.iconView = iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public void setSummaryView(TextView summaryView) {
        this.summaryView = summaryView;
    }
}
