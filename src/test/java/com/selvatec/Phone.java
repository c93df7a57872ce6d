/*
 * A test context that stands between the widget code and Robolectric. It captures broadcasts,
 * places widgets at a chosen dp size, binds the list widget's row factory as a launcher would, and
 * finds SharedStorage through MainApplication's own package list. Call order matters: place a
 * widget and store a timetable before rows, and call deliver after SharedStorage.set so the
 * recorded updates reach the providers.
 */
package com.selvatec;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import com.selvatec.list_widget.ListWidgetRemoteViewsService;
import com.selvatec.share.SharedStorage;
import com.selvatec.share.SharedStoragePackage;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the phone's and launcher's part around Robolectric. Broadcasts that SharedStorage.set
 * sends are recorded and each explicit intent goes only to the receiver its component names, as on
 * a phone; Robolectric would hand it to every manifest receiver with the action.
 * ReactApplicationContext wraps getApplicationContext(), so this returns itself there.
 */
public class Phone extends ContextWrapper {
  /**
   * sendBroadcast fills this list and deliver drains it; tests read it to check which updates were
   * sent.
   */
  public final List<Intent> sent = new ArrayList<>();

  public Phone(Context base) {
    super(base);
  }

  @Override
  public Context getApplicationContext() {
    return this;
  }

  @Override
  public void sendBroadcast(Intent intent) {
    sent.add(intent);
  }

  /** Hands each recorded intent to a new instance of the receiver its component names. */
  public void deliver() throws ReflectiveOperationException {
    for (Intent intent : sent) {
      // Each recorded intent must name a component whose class has a public no-argument
      // constructor; the receiver is found by class name alone.
      BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
        .getDeclaredConstructor().newInstance();
      // Receivers get the base context, not this Phone, so anything they broadcast themselves is
      // not recorded in sent.
      receiver.onReceive(getBaseContext(), intent);
    }
    // Clearing the list means a second deliver does not replay updates that were already handed
    // over.
    sent.clear();
  }

  /** Places a widget as a launcher does, then gives it its size in dp through its options. */
  public int place(Class<? extends AppWidgetProvider> provider, int layout, int widthDp, int heightDp) {
    AppWidgetManager manager = AppWidgetManager.getInstance(this);
    // Robolectric reapplies an update of the same layout onto a view outside any AppWidgetHostView,
    // where RemoteViews refuses setRemoteAdapter; a launcher's host view takes it.
    shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
    // Robolectric binds a new id for the provider and runs its first update before the size
    // options below exist.
    int id = shadowOf(manager).createWidget(provider, layout);
    Bundle options = new Bundle();
    // Minimum and maximum get the same values, so the widget sees one size whichever key it reads.
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp);
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp);
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp);
    manager.updateAppWidgetOptions(id, options);
    return id;
  }

  /**
   * The row factory that the service the list widget's ListView names gives, loaded, as a launcher
   * would bind it.
   */
  public RemoteViewsService.RemoteViewsFactory rows(int listWidgetId) {
    // Only the layout shown once a timetable is stored holds this ListView; the error layout is a
    // bare TextView.
    ListView list = shadowOf(AppWidgetManager.getInstance(this)).getViewFor(listWidgetId).findViewById(R.id.today_time_list);
    // The adapter that setRemoteAdapter left on the ListView keeps the service intent, along with
    // the extras the widget put on it.
    Intent intent = ReflectionHelpers.<RemoteViewsAdapter>getField(list, "mRemoteAdapter").getRemoteViewsServiceIntent();
    RemoteViewsService.RemoteViewsFactory factory =
      Robolectric.setupService(ListWidgetRemoteViewsService.class).onGetViewFactory(intent);
    // onCreate then onDataSetChanged is the order a host uses, so getCount and getViewAt are
    // ready. Each call builds a fresh factory that rereads storage.
    factory.onCreate();
    factory.onDataSetChanged();
    return factory;
  }

  /** The row at position as the list shows it. */
  public View row(RemoteViewsService.RemoteViewsFactory rows, int position) {
    // The row's RemoteViews are inflated under a throwaway FrameLayout parent, with this Phone as
    // the context.
    return rows.getViewAt(position).apply(this, new FrameLayout(this));
  }

  /** The "SharedStorage" module that React Native creates from the packages MainApplication lists. */
  public SharedStorage storage() {
    // getPackages is protected, so it is called reflectively on the real host.
    List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(new MainApplication().getReactNativeHost(), "getPackages");
    SharedStorage storage = null;
    for (ReactPackage reactPackage : packages) {
      if (!(reactPackage instanceof SharedStoragePackage)) continue;
      // The context wraps this Phone, and the module's broadcasts therefore land in sent.
      for (NativeModule module : reactPackage.createNativeModules(new ReactApplicationContext(this))) {
        // If several modules share the name, the last one wins; with none, the method returns
        // null.
        if (module.getName().equals("SharedStorage")) storage = (SharedStorage) module;
      }
    }
    return storage;
  }

  public static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
