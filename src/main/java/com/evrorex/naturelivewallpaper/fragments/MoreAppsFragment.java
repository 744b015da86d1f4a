/*
 * Fetches three XML app feeds in sequence with Volley, parses each into AppItem lists kept in
 * static lists on AdUtils, and shows one of them in a two-column staggered grid. Tapping a card
 * there opens that app's url. onViewCreated records the screen size, shows the spinner and, when
 * online, starts the chain with the featured feed. Each response that parses advances loadStage
 * and requests the next feed, so the feeds are handled in a fixed order. Only the third response
 * builds the adapter and hides the spinner on success; a parse failure or network error stops the
 * chain early.
 */
package com.evrorex.naturelivewallpaper.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.evrorex.naturelivewallpaper.R;
import com.evrorex.naturelivewallpaper.utils.AdUtils;
import com.evrorex.naturelivewallpaper.model.AppItem;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MoreAppsFragment extends Fragment {


    public MoreAppsFragment(){

    }
    /**
     * Static, so it is shared across instances; set in onViewCreated and passed to the adapter as
     * the base for item sizes.
     */
    public static int screenWidth ;
    public static int screenHeight;
    RecyclerView recyclerView;
    /**
     * The three feeds are requested in the order featuredUrl, moreAppsUrl, updateUrl by the stage
     * switch in loadApps.
     */
    static String featuredUrl = "https://feeds.example/pf2.xml";
    static String updateUrl = "https://feeds.example/update2.xml";
    static String moreAppsUrl = "https://feeds.example/moreapps2.xml";
    private ProgressBar progressBar;

    /**
     * Runs 0, 1, 2 and advances only after a response parses. onViewCreated resets it.
     */
    int loadStage = 0;
    /**
     * Created on the first loadApps call and reused for the later stages.
     */
    RequestQueue requestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moreapps, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        progressBar = view.findViewById(R.id.progress_loading);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on item updates.
        recyclerView.setHasFixedSize(true);
        if (AdUtils.isOnline(getActivity())) {
            loadStage = 0;
            loadApps(featuredUrl);
        } else {
            // When offline, nothing is requested, and the grid stays empty with no message.
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Queues a GET request for url; the response is handled later, and its listener parses the
     * body and uses the current loadStage to decide which list it fills and which feed comes next.
     */
    public void loadApps(String url ) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            DocumentBuilderFactory DocFactory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder DocBuilder = DocFactory.newDocumentBuilder();
                            // Resolving every entity to an empty stream lets a feed that declares
                            // external entities still parse, with those entities contributing no
                            // text.
                            DocBuilder.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    // external entities are never fetched
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            InputSource is = new InputSource();
                            // The body is parsed as characters from the already decoded string, so
                            // any encoding declared in the XML prolog does not change how the text
                            // is read.
                            is.setCharacterStream(new StringReader(response));
                            Document doc = DocBuilder.parse(is);
                            // Matches app elements at any depth. Each needs non-empty name, url
                            // and image children. Otherwise getTagValue throws, this response is
                            // dropped, the chain stops and the spinner is hidden.
                            NodeList nodeList = doc.getElementsByTagName("app");

                            ArrayList<AppItem> tempList = new ArrayList<>();
                            tempList.clear();
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                // The cast holds because getElementsByTagName returns only element
                                // nodes.
                                Element element = (Element) nodeList.item(i);
                                AppItem app = new AppItem();
                                app.setName(getTagValue("name", element));
                                app.setUrl(getTagValue("url", element));
                                app.setImage(getTagValue("image", element));
                                tempList.add(app);
                            }

                            // the feeds are loaded one after another; loadStage tells which one arrived
                            switch (loadStage){
                                case 0: {
                                    AdUtils.featuredList.clear();

                                    ArrayList<AppItem> appItems = filterExisting(tempList);
                                    // The featured list keeps the filtered items only when at
                                    // least four remain. For example, 10 parsed with 5 excluded
                                    // keeps those 5, but 6 parsed with 3 excluded keeps all 6
                                    // unfiltered.
                                    if (appItems.size() >= 4) {
                                        AdUtils.featuredList.addAll(appItems);
                                    } else {
                                        AdUtils.featuredList.addAll(tempList);
                                    }

                                    // Incrementing before the request means the next response is
                                    // handled as stage 1.
                                    loadStage++;
                                    loadApps(moreAppsUrl);
                                    break;
                                }
                                case 1:{
                                    // Stage 1 handles the moreAppsUrl response: updateList gets
                                    // the filtered items with no minimum count, and then updateUrl
                                    // is requested.
                                    AdUtils.updateList.clear();
                                    AdUtils.updateList.addAll(filterExisting(tempList));
                                    loadStage++;
                                    loadApps(updateUrl);
                                    break;
                                }
                                case 2:{
                                    // Stage 2 handles the updateUrl response: it fills
                                    // moreAppsList and then builds the grid, ending the chain.
                                    AdUtils.moreAppsList.clear();
                                    AdUtils.moreAppsList.addAll(filterExisting(tempList));
                                    layoutManager = new StaggeredGridLayoutManager(2,
                                            StaggeredGridLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(layoutManager);

                                    // The grid shows updateList, which holds the stage 1 feed, and
                                    // item sizes come from the screen width.
                                    AppsAdapter appsAdapter = new AppsAdapter(getActivity(), AdUtils.updateList,screenWidth,screenHeight);
                                    recyclerView.setAdapter(appsAdapter);

                                    progressBar.setVisibility(View.GONE);
                                    break;
                                }
                            }


                        } catch (Exception e) {
                            // Any exception while parsing or handling lands here, such as an app
                            // element missing a child tag. loadStage is left unchanged and no
                            // further feed is requested.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and lost connections are logged. Either way no further feed is
                // requested and the spinner is hidden.
                progressBar.setVisibility(View.GONE);
                // Other VolleyError types, such as server errors, still hide the spinner but are
                // not logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Error"," Volley Paersing Error "+ error.getMessage());
                    return;
                }
            }
        });
        // One request queue serves the fragment's feeds and stops when the fragment is destroyed.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping halts the queue's dispatchers, so no later feed in the chain is fetched after
        // the fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }
    StaggeredGridLayoutManager layoutManager;


    /**
     * Returns the value of the first child node of the first descendant named sTag, so
     * <name>Foo</name> gives "Foo". If the tag is missing or empty like <name/>, item(0) is null
     * and the call throws NullPointerException. If the first child is an element, the result is
     * null.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();

        Node nValue = nlList.item(0);

        return nValue.getNodeValue();
    }

    /**
     * An inner, non-static class, so its holders can read itemSize and call the fragment's
     * startActivity.
     */
    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {

        private List<AppItem> apps;
        private Context context;
        private int itemSize;

        public AppsAdapter(Context context, List<AppItem> apps, int width, int height) {
            this.apps = apps;
            this.context = context;
            // itemSize is the screen width; each holder derives its card dimensions from it.
            itemSize = width;
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            holder.labelView.setText(apps.get(position).getName());
            // The image url comes from AdUtils.updateList at the same position, which is the list
            // the fragment passes in as apps; the launcher icon shows while loading and on
            // failure.
            Picasso.with(context).load(AdUtils.updateList.get(position).getImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment2item_view, null);
            AppViewHolder vh = new AppViewHolder(v);
            return vh;

        }
        public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CardView contentCard;
            public RelativeLayout mainLayout;
            public RelativeLayout imageLayout;
            public RelativeLayout titleLayout;
            public  TextView labelView;
            public ImageView imageView;


            public AppViewHolder(View itemView) {
                super(itemView);
                // The whole item view is clickable and routes to onClick below.
                itemView.setOnClickListener(this);

                mainLayout = itemView.findViewById(R.id.main_lay);
                // The outer layout and card are squares half the screen width, and the image area
                // is half minus a fifth: for a 1080 width, 540 by 540 and 540 - 216 = 324 by 324.
                mainLayout.getLayoutParams().width = itemSize/2;
                mainLayout.getLayoutParams().height = itemSize/2;

                contentCard = itemView.findViewById(R.id.content_card);
                contentCard.getLayoutParams().width = itemSize/2;
                contentCard.getLayoutParams().height = itemSize/2;


                imageLayout = itemView.findViewById(R.id.image_lay);
                imageLayout.getLayoutParams().width = (itemSize/2) - (itemSize/5);
                imageLayout.getLayoutParams().height = (itemSize/2) - (itemSize/5);

                titleLayout = itemView.findViewById(R.id.title_lay);

                labelView = itemView.findViewById(R.id.label);
                imageView =  itemView.findViewById(R.id.image);


            }

            @Override
            public void onClick(View view) {
                // The holder's current adapter position selects the item; its url is parsed into a
                // Uri and opened with ACTION_VIEW by whatever installed app handles that scheme.
                String url = apps.get(getAdapterPosition()).getUrl();
                Log.e("url",""+url);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    /**
     * Keeps items whose url text after the first '=' (the whole url, without one) is not in
     * excludedUrls. An empty input gives a new empty list.
     */
    public static ArrayList<AppItem> filterExisting(ArrayList<AppItem> tempList ) {

        ArrayList<AppItem> finalList = new ArrayList<>();
        if(tempList.size()<=0)

            return finalList;

        for(int i = 0 ; i < tempList.size() ; i++){

            // A url with no '=' is compared whole. With more than one, only the second segment is
            // compared, so "?id=a.b&hl=en" yields "a.b&hl".
            String url = tempList.get(i).getUrl();
            String[] parts = url.split("=");
            String pack = parts.length > 1 ? parts[1] : url;
            Log.e("info ","URl==>"+pack);
            // The lookup is an exact, case-sensitive string match against AdUtils.excludedUrls.
            if(!AdUtils.excludedUrls.contains(pack))
                finalList.add(tempList.get(i));

        }

        return finalList;

    }

}
