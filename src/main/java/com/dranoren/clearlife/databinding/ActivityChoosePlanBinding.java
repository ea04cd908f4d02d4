/*
 * Wraps the inflated R.layout.activity_choose_plan tree, whose root is a NestedScrollView, and
 * gives callers typed, non-null references to its check boxes, labels, logos, play icons and row
 * layouts. Callers use inflate when they need a new view tree, optionally added to a parent, or
 * call bind directly when they already hold the root view. bind looks up every required ID under
 * the root in a fixed order. It stops at the first ID it cannot find and throws with that ID's
 * resource name; otherwise it passes every reference to the private constructor in the same order.
 * After that the instance holds only final fields and answers getRoot, so it keeps no changing
 * state of its own.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot. Instances come only from bind, because the constructor is private. Every field is final
 * and set exactly once, so a binding always refers to the one view tree it was built from.
 */
public final class ActivityChoosePlanBinding implements ViewBinding {
  /**
   * The top view of the layout, which is the same object handed to bind, cast to NestedScrollView.
   * getRoot returns it, so it is the view to pass to setContentView or to add to a parent.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The fourteen check boxes come first, from chkCARE to chkWEB. bind assigns each lookup straight
   * to a MaterialCheckBox variable. A view of another type under one of these IDs therefore fails
   * with a ClassCastException, not with the missing-view exception.
   */
  @NonNull
  public final MaterialCheckBox chkCARE;

  @NonNull
  public final MaterialCheckBox chkCLOUD;

  @NonNull
  public final MaterialCheckBox chkCOMMUNITY;

  @NonNull
  public final MaterialCheckBox chkGM;

  @NonNull
  public final MaterialCheckBox chkHEALTH;

  @NonNull
  public final MaterialCheckBox chkID;

  @NonNull
  public final MaterialCheckBox chkMED;

  @NonNull
  public final MaterialCheckBox chkNAV;

  @NonNull
  public final MaterialCheckBox chkNEWS;

  @NonNull
  public final MaterialCheckBox chkOS;

  @NonNull
  public final MaterialCheckBox chkPAY;

  @NonNull
  public final MaterialCheckBox chkPHONE;

  @NonNull
  public final MaterialCheckBox chkSCAN;

  @NonNull
  public final MaterialCheckBox chkWEB;

  /**
   * One of only two LinearLayout fields, the other being phoneSubItemView; every other container
   * field here is a RelativeLayout. Changing its type in the layout to something that is not a
   * LinearLayout makes bind fail at its lookup.
   */
  @NonNull
  public final LinearLayout healthSubItemView;

  /**
   * ImageView fields img2, imgClearCareIcon, imgGmLogo, imgGoogle and imgSerial are each bound to
   * the ID of the same name. They are looked up separately from the imgPlay and logo groups.
   */
  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView imgClearCareIcon;

  @NonNull
  public final ImageView imgGmLogo;

  @NonNull
  public final ImageView imgGoogle;

  /**
   * Fourteen play-icon ImageViews, one for each check-box suffix from CARE to WEB. Each is bound
   * to its own ID, independent of the logo image with the same suffix further down.
   */
  @NonNull
  public final ImageView imgPlayCAREVideo;

  @NonNull
  public final ImageView imgPlayCLOUDVideo;

  @NonNull
  public final ImageView imgPlayCOMMUNITYVideo;

  @NonNull
  public final ImageView imgPlayGMVideo;

  @NonNull
  public final ImageView imgPlayHEALTHVideo;

  @NonNull
  public final ImageView imgPlayIDVideo;

  @NonNull
  public final ImageView imgPlayMEDVideo;

  @NonNull
  public final ImageView imgPlayNAVVideo;

  @NonNull
  public final ImageView imgPlayNEWSVideo;

  @NonNull
  public final ImageView imgPlayOSVideo;

  @NonNull
  public final ImageView imgPlayPAYVideo;

  @NonNull
  public final ImageView imgPlayPHONEVideo;

  @NonNull
  public final ImageView imgPlaySCANVideo;

  @NonNull
  public final ImageView imgPlayWEBVideo;

  @NonNull
  public final ImageView imgSerial;

  /**
   * The row containers are RelativeLayouts, bound to the IDs of the same names. Nothing here links
   * a row to its check box, label or logo, so any such link must come from the layout or the
   * calling code.
   */
  @NonNull
  public final RelativeLayout layoutClearCARE;

  @NonNull
  public final RelativeLayout layoutClearCLOUD;

  @NonNull
  public final RelativeLayout layoutClearCOMMUNITY;

  /**
   * layoutClearCare differs from layoutClearCARE above only in letter case. Java and the R class
   * treat these as two separate identifiers, so they are two fields bound to two IDs, and removing
   * either ID from the layout breaks only its own lookup.
   */
  @NonNull
  public final RelativeLayout layoutClearCare;

  @NonNull
  public final RelativeLayout layoutClearGM;

  @NonNull
  public final RelativeLayout layoutClearHEALTH;

  @NonNull
  public final RelativeLayout layoutClearID;

  @NonNull
  public final RelativeLayout layoutClearMED;

  @NonNull
  public final RelativeLayout layoutClearNAV;

  @NonNull
  public final RelativeLayout layoutClearNEWS;

  /**
   * Declared between layoutClearNEWS and layoutClearPAY. The constructor parameters, the
   * assignments and the lookups in bind all keep this same position.
   */
  @NonNull
  public final RelativeLayout layoutDranoRen;

  @NonNull
  public final RelativeLayout layoutClearPAY;

  @NonNull
  public final RelativeLayout layoutClearPHONE;

  @NonNull
  public final RelativeLayout layoutClearSCAN;

  @NonNull
  public final RelativeLayout layoutClearWEB;

  @NonNull
  public final RelativeLayout layoutGms;

  @NonNull
  public final RelativeLayout layoutOyp;

  /**
   * The nineteen TextView fields run from lblCARE to lblWEB. Besides one label per check-box
   * suffix, they include lblClearCare and the headings and messages such as lblProductsHeading,
   * lblSettingsHeading, lblInternetPaused and lblRegisterGoogle.
   */
  @NonNull
  public final TextView lblCARE;

  @NonNull
  public final TextView lblCLOUD;

  @NonNull
  public final TextView lblCOMMUNITY;

  /**
   * Separate from lblCARE in the same way that layoutClearCare is separate from layoutClearCARE:
   * the two names differ only in case and are bound to two IDs.
   */
  @NonNull
  public final TextView lblClearCare;

  @NonNull
  public final TextView lblGM;

  @NonNull
  public final TextView lblHEALTH;

  @NonNull
  public final TextView lblID;

  @NonNull
  public final TextView lblInternetPaused;

  @NonNull
  public final TextView lblMED;

  @NonNull
  public final TextView lblNAV;

  @NonNull
  public final TextView lblNEWS;

  @NonNull
  public final TextView lblOS;

  @NonNull
  public final TextView lblPAY;

  @NonNull
  public final TextView lblPHONE;

  @NonNull
  public final TextView lblProductsHeading;

  @NonNull
  public final TextView lblRegisterGoogle;

  @NonNull
  public final TextView lblSCAN;

  @NonNull
  public final TextView lblSettingsHeading;

  @NonNull
  public final TextView lblWEB;

  /**
   * Fourteen logo ImageViews, one for each suffix from CARE to WEB. Like the other groups, each
   * one must exist under its ID or bind throws.
   */
  @NonNull
  public final ImageView logoCARE;

  @NonNull
  public final ImageView logoCLOUD;

  @NonNull
  public final ImageView logoCOMMUNITY;

  @NonNull
  public final ImageView logoGM;

  @NonNull
  public final ImageView logoHEALTH;

  @NonNull
  public final ImageView logoID;

  @NonNull
  public final ImageView logoMED;

  @NonNull
  public final ImageView logoNAV;

  @NonNull
  public final ImageView logoNEWS;

  @NonNull
  public final ImageView logoOS;

  @NonNull
  public final ImageView logoPAY;

  @NonNull
  public final ImageView logoPHONE;

  @NonNull
  public final ImageView logoSCAN;

  @NonNull
  public final ImageView logoWEB;

  /**
   * The second LinearLayout field. It is looked up near the end of bind, after all the logos.
   */
  @NonNull
  public final LinearLayout phoneSubItemView;

  /**
   * vwDisableGm and vwShowSerial are the last two fields. They are RelativeLayouts and are the
   * last two lookups in bind.
   */
  @NonNull
  public final RelativeLayout vwDisableGm;

  @NonNull
  public final RelativeLayout vwShowSerial;

  /**
   * Parameters are matched by position to the single call in bind. Many of them share a type
   * (fourteen MaterialCheckBoxes, dozens of ImageViews and TextViews), so swapping two of the same
   * type still compiles but would wire fields to the wrong views.
   */
  private ActivityChoosePlanBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCheckBox chkCARE, @NonNull MaterialCheckBox chkCLOUD,
      @NonNull MaterialCheckBox chkCOMMUNITY, @NonNull MaterialCheckBox chkGM,
      @NonNull MaterialCheckBox chkHEALTH, @NonNull MaterialCheckBox chkID,
      @NonNull MaterialCheckBox chkMED, @NonNull MaterialCheckBox chkNAV,
      @NonNull MaterialCheckBox chkNEWS, @NonNull MaterialCheckBox chkOS,
      @NonNull MaterialCheckBox chkPAY, @NonNull MaterialCheckBox chkPHONE,
      @NonNull MaterialCheckBox chkSCAN, @NonNull MaterialCheckBox chkWEB,
      @NonNull LinearLayout healthSubItemView, @NonNull ImageView img2,
      @NonNull ImageView imgClearCareIcon, @NonNull ImageView imgGmLogo,
      @NonNull ImageView imgGoogle, @NonNull ImageView imgPlayCAREVideo,
      @NonNull ImageView imgPlayCLOUDVideo, @NonNull ImageView imgPlayCOMMUNITYVideo,
      @NonNull ImageView imgPlayGMVideo, @NonNull ImageView imgPlayHEALTHVideo,
      @NonNull ImageView imgPlayIDVideo, @NonNull ImageView imgPlayMEDVideo,
      @NonNull ImageView imgPlayNAVVideo, @NonNull ImageView imgPlayNEWSVideo,
      @NonNull ImageView imgPlayOSVideo, @NonNull ImageView imgPlayPAYVideo,
      @NonNull ImageView imgPlayPHONEVideo, @NonNull ImageView imgPlaySCANVideo,
      @NonNull ImageView imgPlayWEBVideo, @NonNull ImageView imgSerial,
      @NonNull RelativeLayout layoutClearCARE, @NonNull RelativeLayout layoutClearCLOUD,
      @NonNull RelativeLayout layoutClearCOMMUNITY, @NonNull RelativeLayout layoutClearCare,
      @NonNull RelativeLayout layoutClearGM, @NonNull RelativeLayout layoutClearHEALTH,
      @NonNull RelativeLayout layoutClearID, @NonNull RelativeLayout layoutClearMED,
      @NonNull RelativeLayout layoutClearNAV, @NonNull RelativeLayout layoutClearNEWS,
      @NonNull RelativeLayout layoutDranoRen, @NonNull RelativeLayout layoutClearPAY,
      @NonNull RelativeLayout layoutClearPHONE, @NonNull RelativeLayout layoutClearSCAN,
      @NonNull RelativeLayout layoutClearWEB, @NonNull RelativeLayout layoutGms,
      @NonNull RelativeLayout layoutOyp, @NonNull TextView lblCARE, @NonNull TextView lblCLOUD,
      @NonNull TextView lblCOMMUNITY, @NonNull TextView lblClearCare, @NonNull TextView lblGM,
      @NonNull TextView lblHEALTH, @NonNull TextView lblID, @NonNull TextView lblInternetPaused,
      @NonNull TextView lblMED, @NonNull TextView lblNAV, @NonNull TextView lblNEWS,
      @NonNull TextView lblOS, @NonNull TextView lblPAY, @NonNull TextView lblPHONE,
      @NonNull TextView lblProductsHeading, @NonNull TextView lblRegisterGoogle,
      @NonNull TextView lblSCAN, @NonNull TextView lblSettingsHeading, @NonNull TextView lblWEB,
      @NonNull ImageView logoCARE, @NonNull ImageView logoCLOUD, @NonNull ImageView logoCOMMUNITY,
      @NonNull ImageView logoGM, @NonNull ImageView logoHEALTH, @NonNull ImageView logoID,
      @NonNull ImageView logoMED, @NonNull ImageView logoNAV, @NonNull ImageView logoNEWS,
      @NonNull ImageView logoOS, @NonNull ImageView logoPAY, @NonNull ImageView logoPHONE,
      @NonNull ImageView logoSCAN, @NonNull ImageView logoWEB,
      @NonNull LinearLayout phoneSubItemView, @NonNull RelativeLayout vwDisableGm,
      @NonNull RelativeLayout vwShowSerial) {
    // Plain assignments with no checks, because bind has already rejected every null before it
    // calls the constructor.
    this.rootView = rootView;
    this.chkCARE = chkCARE;
    this.chkCLOUD = chkCLOUD;
    this.chkCOMMUNITY = chkCOMMUNITY;
    this.chkGM = chkGM;
    this.chkHEALTH = chkHEALTH;
    this.chkID = chkID;
    this.chkMED = chkMED;
    this.chkNAV = chkNAV;
    this.chkNEWS = chkNEWS;
    this.chkOS = chkOS;
    this.chkPAY = chkPAY;
    this.chkPHONE = chkPHONE;
    this.chkSCAN = chkSCAN;
    this.chkWEB = chkWEB;
    this.healthSubItemView = healthSubItemView;
    this.img2 = img2;
    this.imgClearCareIcon = imgClearCareIcon;
    this.imgGmLogo = imgGmLogo;
    this.imgGoogle = imgGoogle;
    this.imgPlayCAREVideo = imgPlayCAREVideo;
    this.imgPlayCLOUDVideo = imgPlayCLOUDVideo;
    this.imgPlayCOMMUNITYVideo = imgPlayCOMMUNITYVideo;
    this.imgPlayGMVideo = imgPlayGMVideo;
    this.imgPlayHEALTHVideo = imgPlayHEALTHVideo;
    this.imgPlayIDVideo = imgPlayIDVideo;
    this.imgPlayMEDVideo = imgPlayMEDVideo;
    this.imgPlayNAVVideo = imgPlayNAVVideo;
    this.imgPlayNEWSVideo = imgPlayNEWSVideo;
    this.imgPlayOSVideo = imgPlayOSVideo;
    this.imgPlayPAYVideo = imgPlayPAYVideo;
    this.imgPlayPHONEVideo = imgPlayPHONEVideo;
    this.imgPlaySCANVideo = imgPlaySCANVideo;
    this.imgPlayWEBVideo = imgPlayWEBVideo;
    this.imgSerial = imgSerial;
    this.layoutClearCARE = layoutClearCARE;
    this.layoutClearCLOUD = layoutClearCLOUD;
    this.layoutClearCOMMUNITY = layoutClearCOMMUNITY;
    this.layoutClearCare = layoutClearCare;
    this.layoutClearGM = layoutClearGM;
    this.layoutClearHEALTH = layoutClearHEALTH;
    this.layoutClearID = layoutClearID;
    this.layoutClearMED = layoutClearMED;
    this.layoutClearNAV = layoutClearNAV;
    this.layoutClearNEWS = layoutClearNEWS;
    this.layoutDranoRen = layoutDranoRen;
    this.layoutClearPAY = layoutClearPAY;
    this.layoutClearPHONE = layoutClearPHONE;
    this.layoutClearSCAN = layoutClearSCAN;
    this.layoutClearWEB = layoutClearWEB;
    this.layoutGms = layoutGms;
    this.layoutOyp = layoutOyp;
    this.lblCARE = lblCARE;
    this.lblCLOUD = lblCLOUD;
    this.lblCOMMUNITY = lblCOMMUNITY;
    this.lblClearCare = lblClearCare;
    this.lblGM = lblGM;
    this.lblHEALTH = lblHEALTH;
    this.lblID = lblID;
    this.lblInternetPaused = lblInternetPaused;
    this.lblMED = lblMED;
    this.lblNAV = lblNAV;
    this.lblNEWS = lblNEWS;
    this.lblOS = lblOS;
    this.lblPAY = lblPAY;
    this.lblPHONE = lblPHONE;
    this.lblProductsHeading = lblProductsHeading;
    this.lblRegisterGoogle = lblRegisterGoogle;
    this.lblSCAN = lblSCAN;
    this.lblSettingsHeading = lblSettingsHeading;
    this.lblWEB = lblWEB;
    this.logoCARE = logoCARE;
    this.logoCLOUD = logoCLOUD;
    this.logoCOMMUNITY = logoCOMMUNITY;
    this.logoGM = logoGM;
    this.logoHEALTH = logoHEALTH;
    this.logoID = logoID;
    this.logoMED = logoMED;
    this.logoNAV = logoNAV;
    this.logoNEWS = logoNEWS;
    this.logoOS = logoOS;
    this.logoPAY = logoPAY;
    this.logoPHONE = logoPHONE;
    this.logoSCAN = logoSCAN;
    this.logoWEB = logoWEB;
    this.phoneSubItemView = phoneSubItemView;
    this.vwDisableGm = vwDisableGm;
    this.vwShowSerial = vwShowSerial;
  }

  /**
   * Declared to return NestedScrollView rather than View. This covariant return type satisfies
   * ViewBinding.getRoot and spares callers a cast when they need the scroll view itself.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Short form for an activity content view: no parent and no attaching. The root gets no layout
   * params from a parent until something adds it, for example setContentView.
   */
  @NonNull
  public static ActivityChoosePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoosePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent but always gives false for attachToRoot. With a non-null parent this lets
    // LayoutInflater create layout params suited to that parent without adding the view. It also
    // means inflate returns the layout's own root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.activity_choose_plan, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly. The
    // one-argument inflate passes false, so it never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attaching. A missing view therefore still throws even after the root has been
    // added to the parent.
    return bind(root);
  }

  /**
   * Also accepts a view that was inflated some other way, as long as it is this layout's
   * NestedScrollView root. Lookups search from that view downward, and the final call casts it to
   * NestedScrollView.
   */
  @NonNull
  public static ActivityChoosePlanBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    // Labelled block: each break skips the return and jumps to the error code below, with id still
    // holding the ID whose lookup failed. For example, if chkCARE and chkCLOUD are found but
    // chkCOMMUNITY is not, id equals R.id.chkCOMMUNITY at the break and no later lookup runs.
    missingId: {
      // findViewById checks rootView itself and then its descendants, and returns the first view
      // with a matching ID or null. Its generic result is cast to the declared local type at this
      // assignment.
      id = R.id.chkCARE;
      MaterialCheckBox chkCARE = rootView.findViewById(id);
      if (chkCARE == null) {
        break missingId;
      }

      id = R.id.chkCLOUD;
      MaterialCheckBox chkCLOUD = rootView.findViewById(id);
      if (chkCLOUD == null) {
        break missingId;
      }

      id = R.id.chkCOMMUNITY;
      MaterialCheckBox chkCOMMUNITY = rootView.findViewById(id);
      if (chkCOMMUNITY == null) {
        break missingId;
      }

      id = R.id.chkGM;
      MaterialCheckBox chkGM = rootView.findViewById(id);
      if (chkGM == null) {
        break missingId;
      }

      id = R.id.chkHEALTH;
      MaterialCheckBox chkHEALTH = rootView.findViewById(id);
      if (chkHEALTH == null) {
        break missingId;
      }

      id = R.id.chkID;
      MaterialCheckBox chkID = rootView.findViewById(id);
      if (chkID == null) {
        break missingId;
      }

      id = R.id.chkMED;
      MaterialCheckBox chkMED = rootView.findViewById(id);
      if (chkMED == null) {
        break missingId;
      }

      id = R.id.chkNAV;
      MaterialCheckBox chkNAV = rootView.findViewById(id);
      if (chkNAV == null) {
        break missingId;
      }

      id = R.id.chkNEWS;
      MaterialCheckBox chkNEWS = rootView.findViewById(id);
      if (chkNEWS == null) {
        break missingId;
      }

      id = R.id.chkOS;
      MaterialCheckBox chkOS = rootView.findViewById(id);
      if (chkOS == null) {
        break missingId;
      }

      id = R.id.chkPAY;
      MaterialCheckBox chkPAY = rootView.findViewById(id);
      if (chkPAY == null) {
        break missingId;
      }

      id = R.id.chkPHONE;
      MaterialCheckBox chkPHONE = rootView.findViewById(id);
      if (chkPHONE == null) {
        break missingId;
      }

      id = R.id.chkSCAN;
      MaterialCheckBox chkSCAN = rootView.findViewById(id);
      if (chkSCAN == null) {
        break missingId;
      }

      id = R.id.chkWEB;
      MaterialCheckBox chkWEB = rootView.findViewById(id);
      if (chkWEB == null) {
        break missingId;
      }

      // The first lookup typed as LinearLayout; only phoneSubItemView near the end shares that
      // type.
      id = R.id.healthSubItemView;
      LinearLayout healthSubItemView = rootView.findViewById(id);
      if (healthSubItemView == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = rootView.findViewById(id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.imgClearCareIcon;
      ImageView imgClearCareIcon = rootView.findViewById(id);
      if (imgClearCareIcon == null) {
        break missingId;
      }

      id = R.id.imgGmLogo;
      ImageView imgGmLogo = rootView.findViewById(id);
      if (imgGmLogo == null) {
        break missingId;
      }

      id = R.id.imgGoogle;
      ImageView imgGoogle = rootView.findViewById(id);
      if (imgGoogle == null) {
        break missingId;
      }

      id = R.id.imgPlayCAREVideo;
      ImageView imgPlayCAREVideo = rootView.findViewById(id);
      if (imgPlayCAREVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayCLOUDVideo;
      ImageView imgPlayCLOUDVideo = rootView.findViewById(id);
      if (imgPlayCLOUDVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayCOMMUNITYVideo;
      ImageView imgPlayCOMMUNITYVideo = rootView.findViewById(id);
      if (imgPlayCOMMUNITYVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayGMVideo;
      ImageView imgPlayGMVideo = rootView.findViewById(id);
      if (imgPlayGMVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayHEALTHVideo;
      ImageView imgPlayHEALTHVideo = rootView.findViewById(id);
      if (imgPlayHEALTHVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayIDVideo;
      ImageView imgPlayIDVideo = rootView.findViewById(id);
      if (imgPlayIDVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayMEDVideo;
      ImageView imgPlayMEDVideo = rootView.findViewById(id);
      if (imgPlayMEDVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayNAVVideo;
      ImageView imgPlayNAVVideo = rootView.findViewById(id);
      if (imgPlayNAVVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayNEWSVideo;
      ImageView imgPlayNEWSVideo = rootView.findViewById(id);
      if (imgPlayNEWSVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayOSVideo;
      ImageView imgPlayOSVideo = rootView.findViewById(id);
      if (imgPlayOSVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayPAYVideo;
      ImageView imgPlayPAYVideo = rootView.findViewById(id);
      if (imgPlayPAYVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayPHONEVideo;
      ImageView imgPlayPHONEVideo = rootView.findViewById(id);
      if (imgPlayPHONEVideo == null) {
        break missingId;
      }

      id = R.id.imgPlaySCANVideo;
      ImageView imgPlaySCANVideo = rootView.findViewById(id);
      if (imgPlaySCANVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayWEBVideo;
      ImageView imgPlayWEBVideo = rootView.findViewById(id);
      if (imgPlayWEBVideo == null) {
        break missingId;
      }

      id = R.id.imgSerial;
      ImageView imgSerial = rootView.findViewById(id);
      if (imgSerial == null) {
        break missingId;
      }

      id = R.id.layoutClearCARE;
      RelativeLayout layoutClearCARE = rootView.findViewById(id);
      if (layoutClearCARE == null) {
        break missingId;
      }

      id = R.id.layoutClearCLOUD;
      RelativeLayout layoutClearCLOUD = rootView.findViewById(id);
      if (layoutClearCLOUD == null) {
        break missingId;
      }

      id = R.id.layoutClearCOMMUNITY;
      RelativeLayout layoutClearCOMMUNITY = rootView.findViewById(id);
      if (layoutClearCOMMUNITY == null) {
        break missingId;
      }

      // A different ID from R.id.layoutClearCARE checked above, despite the same letters. Both
      // must be present in the layout for bind to succeed.
      id = R.id.layoutClearCare;
      RelativeLayout layoutClearCare = rootView.findViewById(id);
      if (layoutClearCare == null) {
        break missingId;
      }

      id = R.id.layoutClearGM;
      RelativeLayout layoutClearGM = rootView.findViewById(id);
      if (layoutClearGM == null) {
        break missingId;
      }

      id = R.id.layoutClearHEALTH;
      RelativeLayout layoutClearHEALTH = rootView.findViewById(id);
      if (layoutClearHEALTH == null) {
        break missingId;
      }

      id = R.id.layoutClearID;
      RelativeLayout layoutClearID = rootView.findViewById(id);
      if (layoutClearID == null) {
        break missingId;
      }

      id = R.id.layoutClearMED;
      RelativeLayout layoutClearMED = rootView.findViewById(id);
      if (layoutClearMED == null) {
        break missingId;
      }

      id = R.id.layoutClearNAV;
      RelativeLayout layoutClearNAV = rootView.findViewById(id);
      if (layoutClearNAV == null) {
        break missingId;
      }

      id = R.id.layoutClearNEWS;
      RelativeLayout layoutClearNEWS = rootView.findViewById(id);
      if (layoutClearNEWS == null) {
        break missingId;
      }

      // Looked up in the same position it holds among the fields and constructor parameters,
      // keeping the three lists in step.
      id = R.id.layoutDranoRen;
      RelativeLayout layoutDranoRen = rootView.findViewById(id);
      if (layoutDranoRen == null) {
        break missingId;
      }

      id = R.id.layoutClearPAY;
      RelativeLayout layoutClearPAY = rootView.findViewById(id);
      if (layoutClearPAY == null) {
        break missingId;
      }

      id = R.id.layoutClearPHONE;
      RelativeLayout layoutClearPHONE = rootView.findViewById(id);
      if (layoutClearPHONE == null) {
        break missingId;
      }

      id = R.id.layoutClearSCAN;
      RelativeLayout layoutClearSCAN = rootView.findViewById(id);
      if (layoutClearSCAN == null) {
        break missingId;
      }

      id = R.id.layoutClearWEB;
      RelativeLayout layoutClearWEB = rootView.findViewById(id);
      if (layoutClearWEB == null) {
        break missingId;
      }

      id = R.id.layoutGms;
      RelativeLayout layoutGms = rootView.findViewById(id);
      if (layoutGms == null) {
        break missingId;
      }

      id = R.id.layoutOyp;
      RelativeLayout layoutOyp = rootView.findViewById(id);
      if (layoutOyp == null) {
        break missingId;
      }

      id = R.id.lblCARE;
      TextView lblCARE = rootView.findViewById(id);
      if (lblCARE == null) {
        break missingId;
      }

      id = R.id.lblCLOUD;
      TextView lblCLOUD = rootView.findViewById(id);
      if (lblCLOUD == null) {
        break missingId;
      }

      id = R.id.lblCOMMUNITY;
      TextView lblCOMMUNITY = rootView.findViewById(id);
      if (lblCOMMUNITY == null) {
        break missingId;
      }

      id = R.id.lblClearCare;
      TextView lblClearCare = rootView.findViewById(id);
      if (lblClearCare == null) {
        break missingId;
      }

      id = R.id.lblGM;
      TextView lblGM = rootView.findViewById(id);
      if (lblGM == null) {
        break missingId;
      }

      id = R.id.lblHEALTH;
      TextView lblHEALTH = rootView.findViewById(id);
      if (lblHEALTH == null) {
        break missingId;
      }

      id = R.id.lblID;
      TextView lblID = rootView.findViewById(id);
      if (lblID == null) {
        break missingId;
      }

      id = R.id.lblInternetPaused;
      TextView lblInternetPaused = rootView.findViewById(id);
      if (lblInternetPaused == null) {
        break missingId;
      }

      id = R.id.lblMED;
      TextView lblMED = rootView.findViewById(id);
      if (lblMED == null) {
        break missingId;
      }

      id = R.id.lblNAV;
      TextView lblNAV = rootView.findViewById(id);
      if (lblNAV == null) {
        break missingId;
      }

      id = R.id.lblNEWS;
      TextView lblNEWS = rootView.findViewById(id);
      if (lblNEWS == null) {
        break missingId;
      }

      id = R.id.lblOS;
      TextView lblOS = rootView.findViewById(id);
      if (lblOS == null) {
        break missingId;
      }

      id = R.id.lblPAY;
      TextView lblPAY = rootView.findViewById(id);
      if (lblPAY == null) {
        break missingId;
      }

      id = R.id.lblPHONE;
      TextView lblPHONE = rootView.findViewById(id);
      if (lblPHONE == null) {
        break missingId;
      }

      id = R.id.lblProductsHeading;
      TextView lblProductsHeading = rootView.findViewById(id);
      if (lblProductsHeading == null) {
        break missingId;
      }

      id = R.id.lblRegisterGoogle;
      TextView lblRegisterGoogle = rootView.findViewById(id);
      if (lblRegisterGoogle == null) {
        break missingId;
      }

      id = R.id.lblSCAN;
      TextView lblSCAN = rootView.findViewById(id);
      if (lblSCAN == null) {
        break missingId;
      }

      id = R.id.lblSettingsHeading;
      TextView lblSettingsHeading = rootView.findViewById(id);
      if (lblSettingsHeading == null) {
        break missingId;
      }

      id = R.id.lblWEB;
      TextView lblWEB = rootView.findViewById(id);
      if (lblWEB == null) {
        break missingId;
      }

      id = R.id.logoCARE;
      ImageView logoCARE = rootView.findViewById(id);
      if (logoCARE == null) {
        break missingId;
      }

      id = R.id.logoCLOUD;
      ImageView logoCLOUD = rootView.findViewById(id);
      if (logoCLOUD == null) {
        break missingId;
      }

      id = R.id.logoCOMMUNITY;
      ImageView logoCOMMUNITY = rootView.findViewById(id);
      if (logoCOMMUNITY == null) {
        break missingId;
      }

      id = R.id.logoGM;
      ImageView logoGM = rootView.findViewById(id);
      if (logoGM == null) {
        break missingId;
      }

      id = R.id.logoHEALTH;
      ImageView logoHEALTH = rootView.findViewById(id);
      if (logoHEALTH == null) {
        break missingId;
      }

      id = R.id.logoID;
      ImageView logoID = rootView.findViewById(id);
      if (logoID == null) {
        break missingId;
      }

      id = R.id.logoMED;
      ImageView logoMED = rootView.findViewById(id);
      if (logoMED == null) {
        break missingId;
      }

      id = R.id.logoNAV;
      ImageView logoNAV = rootView.findViewById(id);
      if (logoNAV == null) {
        break missingId;
      }

      id = R.id.logoNEWS;
      ImageView logoNEWS = rootView.findViewById(id);
      if (logoNEWS == null) {
        break missingId;
      }

      id = R.id.logoOS;
      ImageView logoOS = rootView.findViewById(id);
      if (logoOS == null) {
        break missingId;
      }

      id = R.id.logoPAY;
      ImageView logoPAY = rootView.findViewById(id);
      if (logoPAY == null) {
        break missingId;
      }

      id = R.id.logoPHONE;
      ImageView logoPHONE = rootView.findViewById(id);
      if (logoPHONE == null) {
        break missingId;
      }

      id = R.id.logoSCAN;
      ImageView logoSCAN = rootView.findViewById(id);
      if (logoSCAN == null) {
        break missingId;
      }

      id = R.id.logoWEB;
      ImageView logoWEB = rootView.findViewById(id);
      if (logoWEB == null) {
        break missingId;
      }

      // The second LinearLayout lookup. A view of a different class under this ID fails with a
      // ClassCastException at this line.
      id = R.id.phoneSubItemView;
      LinearLayout phoneSubItemView = rootView.findViewById(id);
      if (phoneSubItemView == null) {
        break missingId;
      }

      id = R.id.vwDisableGm;
      RelativeLayout vwDisableGm = rootView.findViewById(id);
      if (vwDisableGm == null) {
        break missingId;
      }

      // The last required lookup. If it succeeds, control reaches the return below and the error
      // code after the block never runs.
      id = R.id.vwShowSerial;
      RelativeLayout vwShowSerial = rootView.findViewById(id);
      if (vwShowSerial == null) {
        break missingId;
      }

      // The cast of rootView to NestedScrollView happens only after every lookup has succeeded. A
      // root of another type that contains all the IDs fails with a ClassCastException here. The
      // arguments follow the constructor's parameter order exactly.
      return new ActivityChoosePlanBinding((NestedScrollView) rootView, chkCARE, chkCLOUD,
          chkCOMMUNITY, chkGM, chkHEALTH, chkID, chkMED, chkNAV, chkNEWS, chkOS, chkPAY, chkPHONE,
          chkSCAN, chkWEB, healthSubItemView, img2, imgClearCareIcon, imgGmLogo, imgGoogle,
          imgPlayCAREVideo, imgPlayCLOUDVideo, imgPlayCOMMUNITYVideo, imgPlayGMVideo,
          imgPlayHEALTHVideo, imgPlayIDVideo, imgPlayMEDVideo, imgPlayNAVVideo, imgPlayNEWSVideo,
          imgPlayOSVideo, imgPlayPAYVideo, imgPlayPHONEVideo, imgPlaySCANVideo, imgPlayWEBVideo,
          imgSerial, layoutClearCARE, layoutClearCLOUD, layoutClearCOMMUNITY, layoutClearCare,
          layoutClearGM, layoutClearHEALTH, layoutClearID, layoutClearMED, layoutClearNAV,
          layoutClearNEWS, layoutDranoRen, layoutClearPAY, layoutClearPHONE, layoutClearSCAN,
          layoutClearWEB, layoutGms, layoutOyp, lblCARE, lblCLOUD, lblCOMMUNITY, lblClearCare, lblGM,
          lblHEALTH, lblID, lblInternetPaused, lblMED, lblNAV, lblNEWS, lblOS, lblPAY, lblPHONE,
          lblProductsHeading, lblRegisterGoogle, lblSCAN, lblSettingsHeading, lblWEB, logoCARE,
          logoCLOUD, logoCOMMUNITY, logoGM, logoHEALTH, logoID, logoMED, logoNAV, logoNEWS, logoOS,
          logoPAY, logoPHONE, logoSCAN, logoWEB, phoneSubItemView, vwDisableGm, vwShowSerial);
    }
    // Reached only through a break. getResourceName turns the integer ID into a name of the form
    // package:id/entry, for example ending in id/chkNAV when that check box was the first one
    // missing. If the view's resources do not know the ID, it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a required view that is absent from the inflated tree, such as a layout copy for one
    // configuration that lacks one of these IDs. The message names only the first missing ID in
    // lookup order, even when several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
