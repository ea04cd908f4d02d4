/*
 * Wraps one inflated status-screen layout and gives typed, non-null access to its images, text
 * views, progress bars, row containers, dividers, swipe-refresh container and nested app-bar
 * binding. inflate builds the view tree from R.layout.activity_clearshare_status and hands its
 * root to bind; callers may also call bind directly on a tree they already have. bind looks up
 * each id in a fixed order and throws a NullPointerException naming the first id it cannot find.
 * Only after every lookup succeeds does it pass all results by position into the private
 * constructor. The resulting object holds final references to those views and to the LinearLayout
 * root, which getRoot returns; nothing here changes any view's state.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * {@link androidx.viewbinding.ViewBinding} implementation for
 * {@code R.layout.activity_clearshare_status}. Hydrates every ClearShare View
 * by id (imgCollateral, lblCollateralLocked, lblContractCount, pbContractIncome,
 * vwSwipeRefresh, toolbarLayout, etc.).
 */
public final class ActivityClearshareStatusBinding implements ViewBinding {

    /**
     * Root of the bound tree, kept private and exposed only through getRoot. bind fills it by
     * casting the very view it was handed, so it is the same object all lookups started from.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Like every public field below, this is final and set exactly once by the constructor, so a
     * binding never switches to another view later. The androidx NonNull annotations are hints for
     * lint and Kotlin callers and do nothing at runtime. The non-null promise holds only because
     * bind throws before construction whenever a lookup returns null. Fields are sorted by name
     * across the whole class (img, lbl, pb, rl, toolbar, vw). That same order is used for the
     * constructor parameters, the assignments, the lookups and the final argument list.
     */
    @NonNull
    public final android.widget.ImageView imgCollateral;
    @NonNull
    public final android.widget.ImageView imgConnected;
    @NonNull
    public final android.widget.ImageView imgContracts;
    @NonNull
    public final android.widget.ImageView imgPricing;
    @NonNull
    public final android.widget.ImageView imgSpace;
    @NonNull
    public final android.widget.ImageView imgWallet;

    /**
     * Value, Label and Unit views with related names are separate required ids, not parts of one
     * widget. Removing only a label from the layout still makes the whole bind fail.
     */
    @NonNull
    public final TextView lblCollateralHeading;
    @NonNull
    public final TextView lblCollateralLocked;
    @NonNull
    public final TextView lblCollateralLockedLabel;
    @NonNull
    public final TextView lblCollateralLost;
    @NonNull
    public final TextView lblCollateralLostLabel;
    @NonNull
    public final TextView lblCollateralRisked;
    @NonNull
    public final TextView lblCollateralRiskedLabel;
    @NonNull
    public final TextView lblConfiguredSpace;
    @NonNull
    public final TextView lblConnected;
    @NonNull
    public final TextView lblContractCount;
    @NonNull
    public final TextView lblContractCountLabel;
    @NonNull
    public final TextView lblContractIncome;
    @NonNull
    public final TextView lblContractsHeading;
    @NonNull
    public final TextView lblDiskSpace;
    @NonNull
    public final TextView lblDownloadRevenue;
    @NonNull
    public final TextView lblFeeExpense;
    @NonNull
    public final TextView lblFeeExpenseLabel;
    @NonNull
    public final TextView lblFeeExpenseUnit;
    @NonNull
    public final TextView lblHostName;
    @NonNull
    public final TextView lblHostNameLabel;
    @NonNull
    public final TextView lblLockedUnits;
    @NonNull
    public final TextView lblLostUnits;
    @NonNull
    public final TextView lblPendingIncome;
    @NonNull
    public final TextView lblPendingIncomeLabel;
    @NonNull
    public final TextView lblPendingIncomeUnits;
    @NonNull
    public final TextView lblPendingPayments;
    @NonNull
    public final TextView lblPendingPaymentsLabel;
    @NonNull
    public final TextView lblPendingPaymentsUnit;
    @NonNull
    public final TextView lblPricingHeading;
    @NonNull
    public final TextView lblProgressLabel;
    @NonNull
    public final TextView lblRiskedUnits;
    @NonNull
    public final TextView lblSpaceHeading;
    @NonNull
    public final TextView lblStorageRevenue;
    @NonNull
    public final TextView lblUploadRevenue;
    @NonNull
    public final TextView lblVersion;
    @NonNull
    public final TextView lblVersionLabel;
    @NonNull
    public final TextView lblWallet;
    @NonNull
    public final TextView lblWalletBalance;
    @NonNull
    public final TextView lblWalletBalanceLabel;
    @NonNull
    public final TextView lblWalletBalanceUnit;

    /**
     * bind only locates these bars and sets nothing on them. Their max, progress, indeterminate
     * mode and visibility stay whatever the layout declares until a caller changes them.
     */
    @NonNull
    public final android.widget.ProgressBar pbConfiguredSpace;
    @NonNull
    public final android.widget.ProgressBar pbContractIncome;
    @NonNull
    public final android.widget.ProgressBar pbDiskSpace;
    @NonNull
    public final android.widget.ProgressBar pbDownloadRevenue;
    @NonNull
    public final android.widget.ProgressBar pbLoading;
    @NonNull
    public final android.widget.ProgressBar pbStorageRevenue;
    @NonNull
    public final android.widget.ProgressBar pbUploadRevenue;

    /**
     * Row containers are found by id like any leaf view. bind requires each to be a RelativeLayout
     * or subclass, so a view with the id but another class fails with ClassCastException, not a
     * missing-view error.
     */
    @NonNull
    public final android.widget.RelativeLayout rlCollateralHeading;
    @NonNull
    public final android.widget.RelativeLayout rlCollateralLocked;
    @NonNull
    public final android.widget.RelativeLayout rlCollateralLost;
    @NonNull
    public final android.widget.RelativeLayout rlCollateralRisked;
    @NonNull
    public final android.widget.RelativeLayout rlConnected;
    @NonNull
    public final android.widget.RelativeLayout rlContractCount;
    @NonNull
    public final android.widget.RelativeLayout rlContractFeeExpense;
    @NonNull
    public final android.widget.RelativeLayout rlContracts;
    @NonNull
    public final android.widget.RelativeLayout rlHostName;
    @NonNull
    public final android.widget.RelativeLayout rlPendingIncome;
    @NonNull
    public final android.widget.RelativeLayout rlPendingPayments;
    @NonNull
    public final android.widget.RelativeLayout rlPricing;
    @NonNull
    public final android.widget.RelativeLayout rlRental;
    @NonNull
    public final android.widget.RelativeLayout rlVersion;
    @NonNull
    public final android.widget.RelativeLayout rlWallet;
    @NonNull
    public final android.widget.RelativeLayout rlWalletBalance;

    /**
     * Held as a nested binding rather than as a View. bind finds the view with this id and passes
     * it to LayoutAppBarWhiteBinding.bind, then keeps the object that call returns.
     */
    @NonNull
    public final LayoutAppBarWhiteBinding toolbarLayout;

    /**
     * These eleven fields are typed as plain View except vwSwipeRefresh. So for the other ten,
     * only existence is enforced, and they can be shown, hidden or restyled through View methods
     * alone without a cast.
     */
    @NonNull public final View vwCollateralLocked;
    @NonNull public final View vwCollateralLost;
    @NonNull public final View vwCollateralRisked;
    @NonNull public final View vwConnectedRule;
    @NonNull public final View vwContractCount;
    @NonNull public final View vwContractLengthRule;
    @NonNull public final View vwDiskSpaceDivider;
    @NonNull public final View vwHostNameRule;
    @NonNull public final View vwStoragePriceDivider;
    /**
     * Typed as the AndroidX SwipeRefreshLayout, so callers can use its own methods, such as
     * attaching a refresh listener, without casting. The lookup in bind therefore requires that
     * exact class or a subclass under this id.
     */
    @NonNull public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout vwSwipeRefresh;
    @NonNull public final View vwVersionRule;

    /**
     * Private so that the only way to build an instance is through bind, after every null check
     * has passed. Parameters are positional and many share a type. Passing two TextViews in
     * swapped order still compiles, but silently wires each field to the other's view. Keep this
     * list, the assignments below and the argument list in bind in identical order.
     */
    private ActivityClearshareStatusBinding(@NonNull LinearLayout rootView,
                                            @NonNull android.widget.ImageView imgCollateral,
                                            @NonNull android.widget.ImageView imgConnected,
                                            @NonNull android.widget.ImageView imgContracts,
                                            @NonNull android.widget.ImageView imgPricing,
                                            @NonNull android.widget.ImageView imgSpace,
                                            @NonNull android.widget.ImageView imgWallet,
                                            @NonNull TextView lblCollateralHeading,
                                            @NonNull TextView lblCollateralLocked,
                                            @NonNull TextView lblCollateralLockedLabel,
                                            @NonNull TextView lblCollateralLost,
                                            @NonNull TextView lblCollateralLostLabel,
                                            @NonNull TextView lblCollateralRisked,
                                            @NonNull TextView lblCollateralRiskedLabel,
                                            @NonNull TextView lblConfiguredSpace,
                                            @NonNull TextView lblConnected,
                                            @NonNull TextView lblContractCount,
                                            @NonNull TextView lblContractCountLabel,
                                            @NonNull TextView lblContractIncome,
                                            @NonNull TextView lblContractsHeading,
                                            @NonNull TextView lblDiskSpace,
                                            @NonNull TextView lblDownloadRevenue,
                                            @NonNull TextView lblFeeExpense,
                                            @NonNull TextView lblFeeExpenseLabel,
                                            @NonNull TextView lblFeeExpenseUnit,
                                            @NonNull TextView lblHostName,
                                            @NonNull TextView lblHostNameLabel,
                                            @NonNull TextView lblLockedUnits,
                                            @NonNull TextView lblLostUnits,
                                            @NonNull TextView lblPendingIncome,
                                            @NonNull TextView lblPendingIncomeLabel,
                                            @NonNull TextView lblPendingIncomeUnits,
                                            @NonNull TextView lblPendingPayments,
                                            @NonNull TextView lblPendingPaymentsLabel,
                                            @NonNull TextView lblPendingPaymentsUnit,
                                            @NonNull TextView lblPricingHeading,
                                            @NonNull TextView lblProgressLabel,
                                            @NonNull TextView lblRiskedUnits,
                                            @NonNull TextView lblSpaceHeading,
                                            @NonNull TextView lblStorageRevenue,
                                            @NonNull TextView lblUploadRevenue,
                                            @NonNull TextView lblVersion,
                                            @NonNull TextView lblVersionLabel,
                                            @NonNull TextView lblWallet,
                                            @NonNull TextView lblWalletBalance,
                                            @NonNull TextView lblWalletBalanceLabel,
                                            @NonNull TextView lblWalletBalanceUnit,
                                            @NonNull android.widget.ProgressBar pbConfiguredSpace,
                                            @NonNull android.widget.ProgressBar pbContractIncome,
                                            @NonNull android.widget.ProgressBar pbDiskSpace,
                                            @NonNull android.widget.ProgressBar pbDownloadRevenue,
                                            @NonNull android.widget.ProgressBar pbLoading,
                                            @NonNull android.widget.ProgressBar pbStorageRevenue,
                                            @NonNull android.widget.ProgressBar pbUploadRevenue,
                                            @NonNull android.widget.RelativeLayout rlCollateralHeading,
                                            @NonNull android.widget.RelativeLayout rlCollateralLocked,
                                            @NonNull android.widget.RelativeLayout rlCollateralLost,
                                            @NonNull android.widget.RelativeLayout rlCollateralRisked,
                                            @NonNull android.widget.RelativeLayout rlConnected,
                                            @NonNull android.widget.RelativeLayout rlContractCount,
                                            @NonNull android.widget.RelativeLayout rlContractFeeExpense,
                                            @NonNull android.widget.RelativeLayout rlContracts,
                                            @NonNull android.widget.RelativeLayout rlHostName,
                                            @NonNull android.widget.RelativeLayout rlPendingIncome,
                                            @NonNull android.widget.RelativeLayout rlPendingPayments,
                                            @NonNull android.widget.RelativeLayout rlPricing,
                                            @NonNull android.widget.RelativeLayout rlRental,
                                            @NonNull android.widget.RelativeLayout rlVersion,
                                            @NonNull android.widget.RelativeLayout rlWallet,
                                            @NonNull android.widget.RelativeLayout rlWalletBalance,
                                            @NonNull LayoutAppBarWhiteBinding toolbarLayout,
                                            @NonNull View vwCollateralLocked,
                                            @NonNull View vwCollateralLost,
                                            @NonNull View vwCollateralRisked,
                                            @NonNull View vwConnectedRule,
                                            @NonNull View vwContractCount,
                                            @NonNull View vwContractLengthRule,
                                            @NonNull View vwDiskSpaceDivider,
                                            @NonNull View vwHostNameRule,
                                            @NonNull View vwStoragePriceDivider,
                                            @NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout vwSwipeRefresh,
                                            @NonNull View vwVersionRule) {
        // Plain reference copies with no checks; non-null-ness was already guaranteed by bind
        // before this runs, not here.
        this.rootView = rootView;
        this.imgCollateral = imgCollateral;
        this.imgConnected = imgConnected;
        this.imgContracts = imgContracts;
        this.imgPricing = imgPricing;
        this.imgSpace = imgSpace;
        this.imgWallet = imgWallet;
        this.lblCollateralHeading = lblCollateralHeading;
        this.lblCollateralLocked = lblCollateralLocked;
        this.lblCollateralLockedLabel = lblCollateralLockedLabel;
        this.lblCollateralLost = lblCollateralLost;
        this.lblCollateralLostLabel = lblCollateralLostLabel;
        this.lblCollateralRisked = lblCollateralRisked;
        this.lblCollateralRiskedLabel = lblCollateralRiskedLabel;
        this.lblConfiguredSpace = lblConfiguredSpace;
        this.lblConnected = lblConnected;
        this.lblContractCount = lblContractCount;
        this.lblContractCountLabel = lblContractCountLabel;
        this.lblContractIncome = lblContractIncome;
        this.lblContractsHeading = lblContractsHeading;
        this.lblDiskSpace = lblDiskSpace;
        this.lblDownloadRevenue = lblDownloadRevenue;
        this.lblFeeExpense = lblFeeExpense;
        this.lblFeeExpenseLabel = lblFeeExpenseLabel;
        this.lblFeeExpenseUnit = lblFeeExpenseUnit;
        this.lblHostName = lblHostName;
        this.lblHostNameLabel = lblHostNameLabel;
        this.lblLockedUnits = lblLockedUnits;
        this.lblLostUnits = lblLostUnits;
        this.lblPendingIncome = lblPendingIncome;
        this.lblPendingIncomeLabel = lblPendingIncomeLabel;
        this.lblPendingIncomeUnits = lblPendingIncomeUnits;
        this.lblPendingPayments = lblPendingPayments;
        this.lblPendingPaymentsLabel = lblPendingPaymentsLabel;
        this.lblPendingPaymentsUnit = lblPendingPaymentsUnit;
        this.lblPricingHeading = lblPricingHeading;
        this.lblProgressLabel = lblProgressLabel;
        this.lblRiskedUnits = lblRiskedUnits;
        this.lblSpaceHeading = lblSpaceHeading;
        this.lblStorageRevenue = lblStorageRevenue;
        this.lblUploadRevenue = lblUploadRevenue;
        this.lblVersion = lblVersion;
        this.lblVersionLabel = lblVersionLabel;
        this.lblWallet = lblWallet;
        this.lblWalletBalance = lblWalletBalance;
        this.lblWalletBalanceLabel = lblWalletBalanceLabel;
        this.lblWalletBalanceUnit = lblWalletBalanceUnit;
        this.pbConfiguredSpace = pbConfiguredSpace;
        this.pbContractIncome = pbContractIncome;
        this.pbDiskSpace = pbDiskSpace;
        this.pbDownloadRevenue = pbDownloadRevenue;
        this.pbLoading = pbLoading;
        this.pbStorageRevenue = pbStorageRevenue;
        this.pbUploadRevenue = pbUploadRevenue;
        this.rlCollateralHeading = rlCollateralHeading;
        this.rlCollateralLocked = rlCollateralLocked;
        this.rlCollateralLost = rlCollateralLost;
        this.rlCollateralRisked = rlCollateralRisked;
        this.rlConnected = rlConnected;
        this.rlContractCount = rlContractCount;
        this.rlContractFeeExpense = rlContractFeeExpense;
        this.rlContracts = rlContracts;
        this.rlHostName = rlHostName;
        this.rlPendingIncome = rlPendingIncome;
        this.rlPendingPayments = rlPendingPayments;
        this.rlPricing = rlPricing;
        this.rlRental = rlRental;
        this.rlVersion = rlVersion;
        this.rlWallet = rlWallet;
        this.rlWalletBalance = rlWalletBalance;
        // Stores the object returned by LayoutAppBarWhiteBinding.bind as is, so callers reach the
        // app bar's views through that binding type.
        this.toolbarLayout = toolbarLayout;
        this.vwCollateralLocked = vwCollateralLocked;
        this.vwCollateralLost = vwCollateralLost;
        this.vwCollateralRisked = vwCollateralRisked;
        this.vwConnectedRule = vwConnectedRule;
        this.vwContractCount = vwContractCount;
        this.vwContractLengthRule = vwContractLengthRule;
        this.vwDiskSpaceDivider = vwDiskSpaceDivider;
        this.vwHostNameRule = vwHostNameRule;
        this.vwStoragePriceDivider = vwStoragePriceDivider;
        this.vwSwipeRefresh = vwSwipeRefresh;
        this.vwVersionRule = vwVersionRule;
    }

    /**
     * Narrows the View return type declared by ViewBinding to LinearLayout, so callers needing
     * LinearLayout methods skip a cast. Every call returns the same instance, the one bind was
     * given.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * For callers with no parent at hand. Without a parent, the root's layout_ attributes produce
     * no layout params during inflation, and the root is attached nowhere. The caller must add
     * getRoot() to a window or container itself.
     */
    @NonNull
    public static ActivityClearshareStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and false, so the attach branch is
        // skipped and the null parent is never touched.
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is used during inflation to turn the root's layout_ attributes into layout
     * params, even though attachment happens afterwards. When attachToParent is true,
     * parent.addView is called, so that case needs a non-null parent; with false, parent may be
     * null.
     */
    @NonNull
    public static ActivityClearshareStatusBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Always passes false for attachToRoot. With true, LayoutInflater returns the parent
        // instead of the inflated root. bind would then search from the wrong view and try to cast
        // the parent to LinearLayout.
        View root = inflater.inflate(R.layout.activity_clearshare_status, parent, false);
        // Adding the child separately keeps root pointing at the layout's own top view. addView
        // places it as the parent's last child, using the layout params built during inflation.
        if (attachToParent) parent.addView(root);
        // Lookups start from root, not from the parent, so only views inside this layout are
        // bound. They give the same result whether or not the root was just attached.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds the ids below, including a tree inflated elsewhere. The
     * view passed in must itself be a LinearLayout, though that cast is only tried after all
     * lookups succeed. bind creates no views and changes none. Calling it twice on the same tree
     * yields two bindings that point at the same view objects.
     */
    @NonNull
    public static ActivityClearshareStatusBinding bind(@NonNull View view) {
        // One id variable is reassigned before each lookup, so every failure message can pass
        // getResourceName the id that just failed. The message then carries the full resource
        // name, such as one ending in id/imgConnected, rather than a bare integer.
        int id;
        // findViewById checks the view itself and then its descendants, returning the first match.
        // If two views share an id, the first one found in that traversal is bound and the other
        // is never reached. The result is cast to the declared type, so a view of another class
        // with this id throws ClassCastException on this line.
        id = R.id.imgCollateral; android.widget.ImageView imgCollateral = view.findViewById(id);
        // Throwing here, before any object is built, is what lets every field be declared non-null
        // without a runtime null check anywhere else.
        if (imgCollateral == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.imgConnected; android.widget.ImageView imgConnected = view.findViewById(id);
        // Example: if imgCollateral is found but imgConnected is not, this check throws with the
        // imgConnected name and none of the later lookups run. So only the first missing id in
        // this order is ever reported, and fixing it may reveal the next one.
        if (imgConnected == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.imgContracts; android.widget.ImageView imgContracts = view.findViewById(id);
        if (imgContracts == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.imgPricing; android.widget.ImageView imgPricing = view.findViewById(id);
        if (imgPricing == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.imgSpace; android.widget.ImageView imgSpace = view.findViewById(id);
        if (imgSpace == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.imgWallet; android.widget.ImageView imgWallet = view.findViewById(id);
        if (imgWallet == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // TextView lookups follow the same find, cast and check pattern. Any view with the id that
        // extends TextView, such as a Button or EditText, passes the cast.
        id = R.id.lblCollateralHeading; TextView lblCollateralHeading = view.findViewById(id);
        if (lblCollateralHeading == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblCollateralLocked; TextView lblCollateralLocked = view.findViewById(id);
        if (lblCollateralLocked == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblCollateralLockedLabel; TextView lblCollateralLockedLabel = view.findViewById(id);
        if (lblCollateralLockedLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblCollateralLost; TextView lblCollateralLost = view.findViewById(id);
        if (lblCollateralLost == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblCollateralLostLabel; TextView lblCollateralLostLabel = view.findViewById(id);
        if (lblCollateralLostLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblCollateralRisked; TextView lblCollateralRisked = view.findViewById(id);
        if (lblCollateralRisked == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblCollateralRiskedLabel; TextView lblCollateralRiskedLabel = view.findViewById(id);
        if (lblCollateralRiskedLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblConfiguredSpace; TextView lblConfiguredSpace = view.findViewById(id);
        if (lblConfiguredSpace == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblConnected; TextView lblConnected = view.findViewById(id);
        if (lblConnected == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblContractCount; TextView lblContractCount = view.findViewById(id);
        if (lblContractCount == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        // Both the count and its label are required separately. A layout that keeps
        // lblContractCount but drops lblContractCountLabel still fails here, before any later
        // TextView is looked up.
        id = R.id.lblContractCountLabel; TextView lblContractCountLabel = view.findViewById(id);
        if (lblContractCountLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblContractIncome; TextView lblContractIncome = view.findViewById(id);
        if (lblContractIncome == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblContractsHeading; TextView lblContractsHeading = view.findViewById(id);
        if (lblContractsHeading == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblDiskSpace; TextView lblDiskSpace = view.findViewById(id);
        if (lblDiskSpace == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblDownloadRevenue; TextView lblDownloadRevenue = view.findViewById(id);
        if (lblDownloadRevenue == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblFeeExpense; TextView lblFeeExpense = view.findViewById(id);
        if (lblFeeExpense == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblFeeExpenseLabel; TextView lblFeeExpenseLabel = view.findViewById(id);
        if (lblFeeExpenseLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblFeeExpenseUnit; TextView lblFeeExpenseUnit = view.findViewById(id);
        if (lblFeeExpenseUnit == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblHostName; TextView lblHostName = view.findViewById(id);
        if (lblHostName == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblHostNameLabel; TextView lblHostNameLabel = view.findViewById(id);
        if (lblHostNameLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblLockedUnits; TextView lblLockedUnits = view.findViewById(id);
        if (lblLockedUnits == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblLostUnits; TextView lblLostUnits = view.findViewById(id);
        if (lblLostUnits == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblPendingIncome; TextView lblPendingIncome = view.findViewById(id);
        if (lblPendingIncome == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblPendingIncomeLabel; TextView lblPendingIncomeLabel = view.findViewById(id);
        if (lblPendingIncomeLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        // This id ends in Units while neighbouring ids end in Unit. Each name here must match the
        // layout's declared id exactly, because R.id has one constant per declared name; a
        // mismatch stops the build rather than failing at runtime.
        id = R.id.lblPendingIncomeUnits; TextView lblPendingIncomeUnits = view.findViewById(id);
        if (lblPendingIncomeUnits == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblPendingPayments; TextView lblPendingPayments = view.findViewById(id);
        if (lblPendingPayments == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblPendingPaymentsLabel; TextView lblPendingPaymentsLabel = view.findViewById(id);
        if (lblPendingPaymentsLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblPendingPaymentsUnit; TextView lblPendingPaymentsUnit = view.findViewById(id);
        if (lblPendingPaymentsUnit == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblPricingHeading; TextView lblPricingHeading = view.findViewById(id);
        if (lblPricingHeading == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblProgressLabel; TextView lblProgressLabel = view.findViewById(id);
        if (lblProgressLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblRiskedUnits; TextView lblRiskedUnits = view.findViewById(id);
        if (lblRiskedUnits == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblSpaceHeading; TextView lblSpaceHeading = view.findViewById(id);
        if (lblSpaceHeading == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblStorageRevenue; TextView lblStorageRevenue = view.findViewById(id);
        if (lblStorageRevenue == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblUploadRevenue; TextView lblUploadRevenue = view.findViewById(id);
        if (lblUploadRevenue == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblVersion; TextView lblVersion = view.findViewById(id);
        if (lblVersion == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblVersionLabel; TextView lblVersionLabel = view.findViewById(id);
        if (lblVersionLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblWallet; TextView lblWallet = view.findViewById(id);
        if (lblWallet == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblWalletBalance; TextView lblWalletBalance = view.findViewById(id);
        if (lblWalletBalance == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblWalletBalanceLabel; TextView lblWalletBalanceLabel = view.findViewById(id);
        if (lblWalletBalanceLabel == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.lblWalletBalanceUnit; TextView lblWalletBalanceUnit = view.findViewById(id);
        if (lblWalletBalanceUnit == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // Any ProgressBar subclass with these ids, such as a SeekBar, satisfies the casts.
        // Horizontal and indeterminate styles are both plain ProgressBar instances, so the bar's
        // style in the layout is not checked here.
        id = R.id.pbConfiguredSpace; android.widget.ProgressBar pbConfiguredSpace = view.findViewById(id);
        if (pbConfiguredSpace == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.pbContractIncome; android.widget.ProgressBar pbContractIncome = view.findViewById(id);
        if (pbContractIncome == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.pbDiskSpace; android.widget.ProgressBar pbDiskSpace = view.findViewById(id);
        if (pbDiskSpace == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.pbDownloadRevenue; android.widget.ProgressBar pbDownloadRevenue = view.findViewById(id);
        if (pbDownloadRevenue == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.pbLoading; android.widget.ProgressBar pbLoading = view.findViewById(id);
        if (pbLoading == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.pbStorageRevenue; android.widget.ProgressBar pbStorageRevenue = view.findViewById(id);
        if (pbStorageRevenue == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.pbUploadRevenue; android.widget.ProgressBar pbUploadRevenue = view.findViewById(id);
        if (pbUploadRevenue == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // Each row container must be a RelativeLayout or subclass. Changing one in the layout to a
        // LinearLayout or ConstraintLayout keeps the id resolving but makes this cast fail at
        // runtime.
        id = R.id.rlCollateralHeading; android.widget.RelativeLayout rlCollateralHeading = view.findViewById(id);
        if (rlCollateralHeading == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlCollateralLocked; android.widget.RelativeLayout rlCollateralLocked = view.findViewById(id);
        if (rlCollateralLocked == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlCollateralLost; android.widget.RelativeLayout rlCollateralLost = view.findViewById(id);
        if (rlCollateralLost == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlCollateralRisked; android.widget.RelativeLayout rlCollateralRisked = view.findViewById(id);
        if (rlCollateralRisked == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlConnected; android.widget.RelativeLayout rlConnected = view.findViewById(id);
        if (rlConnected == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlContractCount; android.widget.RelativeLayout rlContractCount = view.findViewById(id);
        if (rlContractCount == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlContractFeeExpense; android.widget.RelativeLayout rlContractFeeExpense = view.findViewById(id);
        if (rlContractFeeExpense == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlContracts; android.widget.RelativeLayout rlContracts = view.findViewById(id);
        if (rlContracts == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlHostName; android.widget.RelativeLayout rlHostName = view.findViewById(id);
        if (rlHostName == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlPendingIncome; android.widget.RelativeLayout rlPendingIncome = view.findViewById(id);
        if (rlPendingIncome == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlPendingPayments; android.widget.RelativeLayout rlPendingPayments = view.findViewById(id);
        if (rlPendingPayments == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlPricing; android.widget.RelativeLayout rlPricing = view.findViewById(id);
        if (rlPricing == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlRental; android.widget.RelativeLayout rlRental = view.findViewById(id);
        if (rlRental == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlVersion; android.widget.RelativeLayout rlVersion = view.findViewById(id);
        if (rlVersion == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlWallet; android.widget.RelativeLayout rlWallet = view.findViewById(id);
        if (rlWallet == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.rlWalletBalance; android.widget.RelativeLayout rlWalletBalance = view.findViewById(id);
        if (rlWalletBalance == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // The toolbar id is read as a bare View because its concrete class is left to the nested
        // binding. This null check only proves the id exists; any further type expectations are
        // those of LayoutAppBarWhiteBinding.bind.
        id = R.id.toolbarLayout;
        View toolbarView = view.findViewById(id);
        if (toolbarView == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        // The nested bind runs as part of this one. If it throws, this bind throws too and no
        // outer binding is produced, even though all earlier lookups succeeded.
        LayoutAppBarWhiteBinding toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarView);

        // Declared as plain View, so any widget class under these ids passes the assignment. Only
        // the existence of these dividers and rules is enforced.
        id = R.id.vwCollateralLocked; View vwCollateralLocked = view.findViewById(id);
        if (vwCollateralLocked == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwCollateralLost; View vwCollateralLost = view.findViewById(id);
        if (vwCollateralLost == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwCollateralRisked; View vwCollateralRisked = view.findViewById(id);
        if (vwCollateralRisked == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwConnectedRule; View vwConnectedRule = view.findViewById(id);
        if (vwConnectedRule == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwContractCount; View vwContractCount = view.findViewById(id);
        if (vwContractCount == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwContractLengthRule; View vwContractLengthRule = view.findViewById(id);
        if (vwContractLengthRule == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwDiskSpaceDivider; View vwDiskSpaceDivider = view.findViewById(id);
        if (vwDiskSpaceDivider == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwHostNameRule; View vwHostNameRule = view.findViewById(id);
        if (vwHostNameRule == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwStoragePriceDivider; View vwStoragePriceDivider = view.findViewById(id);
        if (vwStoragePriceDivider == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        // Unlike the plain View lookups around it, this one requires the SwipeRefreshLayout class.
        // The layout must declare that AndroidX widget, or a subclass, under this id, or the
        // assignment throws ClassCastException.
        id = R.id.vwSwipeRefresh; androidx.swiperefreshlayout.widget.SwipeRefreshLayout vwSwipeRefresh = view.findViewById(id);
        if (vwSwipeRefresh == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        id = R.id.vwVersionRule; View vwVersionRule = view.findViewById(id);
        // Last lookup; reaching the return below means every required id resolved to a view of a
        // compatible type.
        if (vwVersionRule == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // The root cast happens only here, after every lookup. A view passed to bind that is not a
        // LinearLayout therefore fails with ClassCastException instead of a missing-view message.
        // Arguments are positional in field-name order. Adding a view means adding it in the same
        // slot in the fields, constructor parameters, assignments, lookups and this list.
        return new ActivityClearshareStatusBinding(
                (LinearLayout) view,
                imgCollateral, imgConnected, imgContracts, imgPricing, imgSpace, imgWallet,
                lblCollateralHeading, lblCollateralLocked, lblCollateralLockedLabel,
                lblCollateralLost, lblCollateralLostLabel, lblCollateralRisked,
                lblCollateralRiskedLabel, lblConfiguredSpace, lblConnected,
                lblContractCount, lblContractCountLabel, lblContractIncome,
                lblContractsHeading, lblDiskSpace, lblDownloadRevenue,
                lblFeeExpense, lblFeeExpenseLabel, lblFeeExpenseUnit,
                lblHostName, lblHostNameLabel, lblLockedUnits, lblLostUnits,
                lblPendingIncome, lblPendingIncomeLabel, lblPendingIncomeUnits,
                lblPendingPayments, lblPendingPaymentsLabel, lblPendingPaymentsUnit,
                lblPricingHeading, lblProgressLabel, lblRiskedUnits, lblSpaceHeading,
                lblStorageRevenue, lblUploadRevenue, lblVersion, lblVersionLabel,
                lblWallet, lblWalletBalance, lblWalletBalanceLabel, lblWalletBalanceUnit,
                pbConfiguredSpace, pbContractIncome, pbDiskSpace, pbDownloadRevenue,
                pbLoading, pbStorageRevenue, pbUploadRevenue,
                rlCollateralHeading, rlCollateralLocked, rlCollateralLost, rlCollateralRisked,
                rlConnected, rlContractCount, rlContractFeeExpense, rlContracts, rlHostName,
                rlPendingIncome, rlPendingPayments, rlPricing, rlRental, rlVersion,
                rlWallet, rlWalletBalance, toolbarLayout,
                vwCollateralLocked, vwCollateralLost, vwCollateralRisked,
                vwConnectedRule, vwContractCount, vwContractLengthRule,
                vwDiskSpaceDivider, vwHostNameRule, vwStoragePriceDivider,
                vwSwipeRefresh, vwVersionRule);
    }
}
