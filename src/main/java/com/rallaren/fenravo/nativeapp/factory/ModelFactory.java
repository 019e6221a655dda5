/*
 * Parses JSON responses into lists of area groups, sub-areas, subway groups and stations, and
 * keeps the latest area and subway lists in one shared instance. Each parse method reads the
 * "lists" array of its argument and builds one model per entry through that model's getItem. An
 * entry that throws is skipped after its stack trace is printed. The area and subway parsers
 * replace the stored lists and update the matching index field, while the sub-area and station
 * parsers return fresh lists that are never stored.
 */
package com.rallaren.fenravo.nativeapp.factory;

import com.rallaren.fenravo.nativeapp.model.area.AreaGroup;
import com.rallaren.fenravo.nativeapp.model.area.AreaSubGroup;
import com.rallaren.fenravo.nativeapp.model.subway.Station;
import com.rallaren.fenravo.nativeapp.model.subway.SubwayGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelFactory {

    private static ModelFactory instance;

    /**
     * Each parse replaces this list rather than clearing it, so a list handed out earlier keeps
     * its old entries.
     */
    private ArrayList< AreaGroup > area = new ArrayList<AreaGroup>();
    private ArrayList< SubwayGroup > subway = new ArrayList<SubwayGroup>();

    /**
     * Position in the JSON "lists" array of the entry marked current; it keeps its old value when
     * a new parse finds no match.
     */
    public int currentAreaIndex = 0;
    public int currentSubwayIndex = 0;
    /**
     * Lazily creates the single instance on first call; synchronized so concurrent first calls
     * cannot build two.
     */
    synchronized public static ModelFactory getInstance() {
        if (instance == null) {
            instance = new ModelFactory();
        }
        return instance;
    }

    public ArrayList<AreaGroup> getArea() {
        return area;
    }
    public ArrayList<SubwayGroup> getSubway() {
        return subway;
    }
    public ArrayList<AreaGroup> getPropertiesForArea( JSONObject data )
    {
        // data must carry a "lists" array: optJSONArray gives null when it is absent, and
        // lists.length() then fails before the stored list is replaced.
        JSONArray lists = data.optJSONArray( "lists" );
        // Without a "current" field the sentinel "-1" is used, so only an item whose key is "-1"
        // would be marked.
        String current = "-1";
        if( data.has( "current" ) ) {
            current = data.optString( "current" );
        }

        int size = lists.length();
        area = new ArrayList<AreaGroup>();

        for( int i = 0; i < size; i++ ) {
            try {
                JSONObject obj = (JSONObject) lists.get( i );
                AreaGroup item = AreaGroup.getItem(obj);
                item.current = current;
                // Later matches win: keys "3","5","3" with current "3" give index 2. i counts JSON
                // entries, skipped ones included.
                if( item.key.equals( current ) ) {
                    currentAreaIndex = i;
                }
                area.add(item);
            }
            catch( Exception e ){
                e.printStackTrace();
            }
        }
        return area;
    }

    public ArrayList<AreaSubGroup> getPropertiesForSubArea( JSONObject data ) {
        JSONArray           lists   = data.optJSONArray("lists");
        int                 size    = lists.length();
        ArrayList<AreaSubGroup> items = new ArrayList<AreaSubGroup>();

        for( int i = 0; i < size; i++ ) {
            try {
                JSONObject obj = (JSONObject) lists.get( i );
                AreaSubGroup item = AreaSubGroup.getItem(obj);
                items.add(item);
            }
            catch( Exception e ){
                e.printStackTrace();
            }
        }
        return items;
    }

    public ArrayList<SubwayGroup> getPropertiesForSubway( JSONObject data )
    {
        JSONArray lists = data.optJSONArray( "lists" );
        int size = lists.length();
        subway = new ArrayList<SubwayGroup>();

        for( int i = 0; i < size; i++ ) {
            try {
                JSONObject obj = (JSONObject) lists.get( i );
                SubwayGroup item = SubwayGroup.getItem(obj);
                subway.add( item );

                // Compared without regard to case, so "Y" and "y" both mark the entry; a later
                // marked entry overrides an earlier one.
                if( item.current.toLowerCase().equals("y")){
                    currentSubwayIndex = i;
                }
            }
            catch( Exception e ){
                e.printStackTrace();
            }
        }
        return subway;
    }

    public ArrayList<Station> getPropertiesForSubwayStation( JSONObject data ) {
        JSONArray           lists   = data.optJSONArray("lists");
        int                 size    = lists.length();
        ArrayList<Station> items = new ArrayList<Station>();

        for( int i = 0; i < size; i++ ) {
            try {
                JSONObject obj = (JSONObject) lists.get( i );
                Station item = Station.getItem(obj);
                items.add(item);
            }
            catch( Exception e ){
                e.printStackTrace();
            }
        }
        return items;
    }
}
