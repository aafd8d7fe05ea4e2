/*
 * Base ActionProvider that always reports a submenu and no action view. It rebuilds that submenu
 * every time it is prepared, using items described by the abstract per-position getters.
 * Subclasses give the item count and, for each position from 0 to count - 1, the item's group, id,
 * order, title resource and icon resource.
 */
package com.LorraLix.BLIPCamera.Base.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.LorraLix.log.LogHelper;

/**
 * アクションバーから呼び出される展開可能なドロップダウンメニューアイテムを生成するためのアクションプロバイダーの基本クラス
 */
public abstract class MenuActionProvider extends ActionProvider {
	private static final boolean localLOGD = false;

	protected Context mContext = null;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public MenuActionProvider(final Context context) {
		super(context);
		LogHelper.logDebug(localLOGD, this, "onCreate");
		mContext = context;
	}
	
	@Override
	public boolean hasSubMenu() {
		LogHelper.logDebug(localLOGD, this, "hasSubMenu");
		return true;
	}

	@Override
	public View onCreateActionView() {
		LogHelper.logDebug(localLOGD, this, "onCreateActionView");
		return null;
	}

    @Override
    public boolean onPerformDefaultAction() {
		LogHelper.logDebug(localLOGD, this, "onPerformDefaultAction");
        return super.onPerformDefaultAction();
    }
    
	protected abstract int getItemsCount();
	protected abstract int getItemGroupId(int position);
	protected abstract int getItemId(int position);
	protected abstract int getItemOrder(int position);
	protected abstract int getItemTitleResId(int position);
	protected abstract int getItemIconResId(int position);

	@Override
	public void onPrepareSubMenu(final SubMenu subMenu) {
		super.onPrepareSubMenu(subMenu);
		LogHelper.logDebug(localLOGD, this, "onPrepareSubMenu");
		// Cleared first, so preparing the menu again does not duplicate items.
		subMenu.clear();
		final int itemsCount = getItemsCount();
		for (int i = 0; i < itemsCount; i++) {
			MenuItem item = subMenu.add(getItemGroupId(i), getItemId(i), getItemOrder(i), getItemTitleResId(i));
			// An icon is set only for a positive resource id, so returning 0 means no icon.
			if (getItemIconResId(i) > 0) {
				item.setIcon(getItemIconResId(i));
			}
		}
	}
}
