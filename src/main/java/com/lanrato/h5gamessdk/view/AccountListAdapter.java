/*
 * Feeds a list view with saved accounts, one row per Account showing its name and a delete area.
 * The adapter works on its own copy of the given list. A tap on a row's delete area tells the
 * Callback which index goes, removes it from the copy, refreshes the list and calls empty() once
 * nothing is left.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.Account;
import com.branefen.baselibs.utils.ResourceMan;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is a private copy, so removals here leave the caller's list unchanged; a null or empty
     * input gives an empty adapter.
     */
    private List<Account> accountList = new ArrayList<>();
    private Callback callback;


    public AccountListAdapter(Context context, List<Account> accountInfo, Callback callback) {
        this.mContext = context;
        this.callback = callback;
        if (accountInfo != null && accountInfo.size() > 0){
            accountList.clear();
            accountList.addAll(accountInfo);
        }
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CellHolder cell = null;
        // Rows are inflated once and then reused, and the CellHolder stored in the tag saves
        // repeated view lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId( mContext, SDKAppManager.getInstance().getResName("SDK_ITEM_ACCOUNT_LIST")), null);
            cell = new CellHolder();
            cell.tvAccount = convertView.findViewById(ResourceMan.getResourceId(mContext,"tvAccount"));
            cell.ivDelete = convertView.findViewById(ResourceMan.getResourceId(mContext,"ivDelete"));
            cell.layoutDelete = convertView.findViewById(ResourceMan.getResourceId(mContext,"layoutDelete"));

            convertView.setTag(cell);

        } else {
            cell = (CellHolder) convertView.getTag();

        }

        String account = accountList.get(position).name;
        cell.tvAccount.setText(account);

        // The listener is rebound on every getView, so after notifyDataSetChanged each visible row
        // captures its current position.
        cell.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //delete the item from the list
                callback.delete(position);
                // delete(position) has already run, while the item still sat at that index. For
                // example, with two accounts a tap on row 0 calls delete(0), leaves one row and
                // skips empty().
                accountList.remove(position);
                notifyDataSetChanged();
                if (accountList.isEmpty()){
                    callback.empty();
                }
            }
        });

        return convertView;
    }

    private static class CellHolder {
        TextView tvAccount;
        ImageView ivDelete;
        View layoutDelete;
    }

    public interface Callback {
        void empty();

        void delete(int position);
    }
}
