/*
 * Shows a list of map locations in a RecyclerView. Each row is numbered from one and shows the
 * location's title, address and distance in miles. Tapping a row sends an analytics event and
 * passes the location's coordinates to the listener so the map can focus on it. Tapping the
 * direction icon records a program visit through a background task, then opens a directions map
 * URL from the stored start point to the location, offered through an app chooser. The adapter
 * holds the list object it is given, and updateData appends to that same list.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.asyntasks.SaveProgramTask;
import com.peltezo.interfaces.IMapListClickListener;
import com.peltezo.models.MapModel;
import com.peltezo.models.StoreModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class MarkerListAdapter extends RecyclerView.Adapter<MarkerListAdapter.MapMarkerViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private ArrayList<MapModel> mapArrayList;
    /**
     * Start point of every directions URL; it is dereferenced on each direction tap, so it must be
     * non-null by then.
     */
    private LatLng fromLatlong;
    private IMapListClickListener iMapListClickListener;
    private FragmentManager fragmentManager;
    /**
     * Inserted between the fixed prefix and the action suffix of both tracked event names.
     */
    private String fromFragment;
    /**
     * Program id sent with every visit record, whichever location is tapped.
     */
    private String fromPrgromId;

    public MarkerListAdapter(Context context, IMapListClickListener markerListener, ArrayList<MapModel> mapList, LatLng fromLatlong, String fromFragment, String programId) {
        this.context = context;
        this.mapArrayList = mapList;
        this.fromLatlong = fromLatlong;
        this.iMapListClickListener = markerListener;
        this.fromFragment = fromFragment;
        this.fromPrgromId = programId;
    }

    /**
     * Builds the visit request from the session user id and token, the constructor's program id
     * and the tapped location's id as programDetail, then starts the save task. A new StoreModel
     * replaces the shared static SessionStores.SAVEPROGRAMVISIT before its saveProgramVisit()
     * value is handed to the task, so each call overwrites what that field held.
     */
    private void saveProgramVisitParams(String strprogramDetail) {
        HashMap<String, String> visitParams = new HashMap<>();
        String strUserId = SessionStores.getUserId(context);
        String strUserToken = SessionStores.getUserToken(context);
        visitParams.put("userId", strUserId);
        visitParams.put("token", strUserToken);
        String strVersionName = Utils.versionName();
        visitParams.put("programId", this.fromPrgromId);
        visitParams.put("programDetail", strprogramDetail);
        SessionStores.SAVEPROGRAMVISIT = new StoreModel();
        // The user token is kept out of the log
        HashMap<String, String> logMap = new HashMap<>(visitParams);
        // The token is removed from a copy, so visitParams still carries it for the request.
        logMap.remove("token");
        Log.i("ApiCall params>>", "markerlistadapter" + logMap.toString());
        new SaveProgramTask(context, SessionStores.SAVEPROGRAMVISIT.saveProgramVisit(), visitParams);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown instead of failing.
        int itemCount = 0;
        if (mapArrayList != null) {
            itemCount = mapArrayList.size();
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(MapMarkerViewHolder holder, final int position) {
        final MapModel mapModel = mapArrayList.get(position);
        // Rows are numbered from one: position 0 shows "1".
        holder.positionText.setText(String.valueOf(position + 1));


        // The address stays null when the session language is null or neither "en" nor "spa".
        // setText is then skipped and a recycled view keeps whatever text it had.
        String stringAddress = null;
        String language = SessionStores.getLanguage(context);
        if (language != null) {
            if (language.equalsIgnoreCase("en")) {
                stringAddress = mapModel.getAddress() + ", " + mapModel.getCity() + ", "
                        + mapModel.getState() + ", " + mapModel.getZipcode();
            } else if (language.equalsIgnoreCase("spa")) {
                stringAddress = mapModel.getAddress() + ", " + mapModel.getCity() + ", "
                        + mapModel.getState() + ", " + mapModel.getZipcode();
            }
        }
        if (stringAddress != null) {
            holder.addressText.setText(stringAddress);
        }
        if (mapModel.getMarkerTitle() != null) {
            holder.nameText.setText(mapModel.getMarkerTitle());
        }
        // A null conversion result leaves the miles text unset.
        String distanceMiles = Utils.convertMeterToMiles(context, mapModel.getMeter());
        if (distanceMiles != null) {
            holder.milesText.setText(distanceMiles + " mi");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("COMED_ANDROID_" + fromFragment + "_LOCATION_SELECT", mapModel
                                .getMarkerTitle(),
                        SessionStores.getUserName(context));
                // Coordinates are stored as strings on the model; Double.parseDouble throws on
                // null or non-numeric text.
                LatLng location = new LatLng(Double.parseDouble(mapModel.getLat()), Double
                        .parseDouble(mapModel.getLang()));
                iMapListClickListener.onMapFocusItem(location);


            }
        });
        holder.directionImage.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("COMED_ANDROID_" + fromFragment + "_DIRECTION_SELECT", mapModel
                                .getMarkerTitle(),
                        SessionStores.getUserName(context));

                // The visit is recorded before the map app opens, with the location's id as the
                // detail.
                saveProgramVisitParams(mapModel.getId());

                // saddr is the start point and daddr the tapped location, each written as
                // "lat,lng".
                String url = "http://maps.google.com/maps?f=d&hl=en&saddr=" + fromLatlong.latitude + ","
                        + fromLatlong.longitude + "&daddr=" + mapModel.getLat() + "," +
                        mapModel.getLang();

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(Intent.createChooser(intent, "Select an application"));
            }
        });

        // The tag holds the position at bind time, not the current one.
        holder.itemView.setTag(position);

    }

    @Override
    public MapMarkerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.marker_list_item, parent, false);
        return new MapMarkerViewHolder(view);
    }

    /**
     * Appends to the existing list rather than replacing it, so that list must be non-null. A null
     * argument adds nothing but still refreshes every row.
     */
    public void updateData(ArrayList<MapModel> mapArrayList) {
        if (mapArrayList != null) {
            for (MapModel mapModel : mapArrayList) {
                this.mapArrayList.add(mapModel);
            }
        }
        notifyDataSetChanged();
    }

    public class MapMarkerViewHolder extends RecyclerView.ViewHolder {
        TextView positionText, nameText, addressText, milesText;
        ImageView markerImage, directionImage;
        LinearLayout listParent;

        public MapMarkerViewHolder(View view) {
            super(view);
            positionText = (TextView) view.findViewById(R.id.marker_position_tview);
            nameText = (TextView) view.findViewById(R.id.marker_detail_tview_name);
            addressText = (TextView) view.findViewById(R.id.marker_detail_tview_address);
            milesText = (TextView) view.findViewById(R.id.miles_textview);
            markerImage = (ImageView) view.findViewById(R.id.marker_img);
            directionImage = (ImageView) view.findViewById(R.id.direction_img);
            listParent = (LinearLayout) view.findViewById(R.id.marker_list_parent_lay);
            // Fonts are applied once per holder when it is created, not on each bind.
            Utils.setFontTextViews(new TextView[]{positionText, addressText}, context);
            Utils.setFontTextViewSemiBold(nameText, context);
        }
    }
}
