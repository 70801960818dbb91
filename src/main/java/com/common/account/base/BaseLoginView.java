/*
 * Builds the login chooser from LoginAdapterManager's list of login types a user can pick, read
 * once in the constructor. The manager must be initialised first, or the list is empty. Each row
 * is a blue button whose tap tells the LoginTypeListener callback which login type was picked;
 * picking does not close the chooser. Once the title, list and close button are in the box,
 * setupViews lets a subclass adjust them.
 */
package com.common.account.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginSupportItemInfo;

import java.util.List;

import callback.LoginTypeListener;

/** The login chooser: the login types the app supports, one button each in a list, and a close button. */
public abstract class BaseLoginView extends BaseDialogView {
    protected BaseLoginView(@NonNull Context context, String tag) {
        super(context, tag);
        // white: the chooser's box may be made see-through (setupViews), the title then stands on the mask
        title = addText("Log in", 18, Color.WHITE);
        // The manager returns a new list, and the adapter below keeps it, so later changes to the
        // manager do not reach this screen.
        List<LoginSupportItemInfo> items = LoginAdapterManager.getInstance().getAppSupportLoginType();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows start with no text and a no-op action; onBindViewHolder fills in both,
                // because holders are reused.
                Button button = newButton(parent.getContext(), "", "login_shape_round_bg_blue", () -> {
                });
                // Each row is full width and 44dp high, with 8dp below it.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
                params.bottomMargin = dp(8);
                button.setLayoutParams(params);
                return new RecyclerView.ViewHolder(button) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // position indexes the kept list; for example, position 0 is the first non-ATM
                // format in LoginFormat order.
                LoginSupportItemInfo item = items.get(position);
                ((Button) holder.itemView).setText(item.getName());
                // The listener is set again on every bind, replacing newButton's no-op one. A
                // reused button therefore reports the item it shows now, not an earlier one.
                holder.itemView.setOnClickListener(v -> BaseLoginView.this.<LoginTypeListener>callback()
                        .onLoginTypeSelected(getContext(), item.getLoginType()));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // The list takes its height from its content, so the box grows with the number of login
        // types.
        box.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addButton("Close", "login_shape_round_bg_gray", this::dismiss);
        // Runs last, so the subclass sees every part already in place.
        setupViews(this, box, list);
    }

    /** Lets the subclass tune the mask, the box and the list. */
    protected void setupViews(View frameView, View linearView, RecyclerView recyclerView) {
    }
}
