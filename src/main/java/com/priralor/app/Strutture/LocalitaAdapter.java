package com.priralor.app.Strutture;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter for the structure's city (BottomnavStep1). As the owner types, the filter
 * asks getcitieslatlon.php through JsonParse.searchCities and keeps, for each suggested name, the
 * city code and its latitude and longitude, read back by position when a row is picked.
 */
public class LocalitaAdapter extends ArrayAdapter<String> {

	/** The Constant TAG. */
	protected static final String TAG 		= "LocalitaAdapter";

	private List<String> suggestions 		= new ArrayList<String>();

	private List<String> codiciLocalita		= new ArrayList<String>();

	private List<String> latitudini			= new ArrayList<String>();

	private List<String> longitudini		= new ArrayList<String>();

	/**
	 * Instantiates a new autocomplete adapter.
	 *
	 * @param context the context
	 * @param textviewid the text typed so far (not used)
	 */
	public LocalitaAdapter(Activity context, String textviewid) {
		super(context, android.R.layout.simple_dropdown_item_1line);
	}

	@Override
	public String getItem(int position) {
		return suggestions.get(position);
	}

	/**
	 * City code paired with the name that getItem returns at the same position.
	 */
	public String getCodiceLocalita(int position) {
		return codiciLocalita.get(position);
	}

	public String getLat(int position) {
		return latitudini.get(position);
	}

	public String getLon(int position) {
		return longitudini.get(position);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			// Runs on the UI thread: the lists shown are swapped only here.
			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				suggestions = new ArrayList<String>();
				codiciLocalita = new ArrayList<String>();
				latitudini = new ArrayList<String>();
				longitudini = new ArrayList<String>();
				if (results != null && results.count > 0) {
					List<SuggestGetSet> searchData = (List<SuggestGetSet>) results.values;
					for (int i = 0; i < searchData.size(); i++) {
						suggestions.add(searchData.get(i).getName());
						codiciLocalita.add(searchData.get(i).getId());
						latitudini.add(searchData.get(i).getLat());
						longitudini.add(searchData.get(i).getLon());
					}
					notifyDataSetChanged();
				}
				else {
					notifyDataSetInvalidated();
				}
			}

			// Runs off the UI thread, so the network call does not block typing.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					JsonParse newJsonParse = new JsonParse();
					List<SuggestGetSet> searchData = newJsonParse.searchCities(constraint.toString());
					filterResults.values = searchData;
					filterResults.count = searchData.size();
				}
				return filterResults;
			}
		};
		return filter;
	}
}
