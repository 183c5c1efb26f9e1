package com.priralor.app.Utenti;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter whose rows come from the suggestions list, not from ArrayAdapter's own
 * storage. getItem, getCount and getIdTabella all read the lists the filter fills.
 */
public class LocalitaAdapter extends ArrayAdapter<String> {

	/** The Constant TAG. */
	protected static final String TAG 		= "LocalitaAdapter";
	
	private List<String> suggestions 		= new ArrayList<String>();

	private List<String> idTabella			= new ArrayList<String>();

	/**
	 * Instantiates a new autocomplete adapter.
	 *
	 * @param context the context
	 * @param textviewid the textviewid
	 */
	public LocalitaAdapter(Activity context, String textviewid) {
		super(context, android.R.layout.simple_dropdown_item_1line);
	}

	/* (non-Javadoc)
	 *
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public String getItem(int position) {
		return suggestions.get(position);
	}

	/**
	 * Returns the id paired with the name that getItem returns at the same position. Each fill
	 * inserts entries from index 0, so the first n ids match the n current names.
	 */
	public String getIdTabella(int position) {
		return idTabella.get(position);
	}

	/* (non-Javadoc)
	 *
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return suggestions.size();
	}

	/* (non-Javadoc)
	 *
	 * @see android.widget.Filterable#getFilter()
	 */
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			/* (non-Javadoc)
			 *
			 * @see android.widget.Filter#publishResults(java.lang.CharSequence, android.widget.Filter.FilterResults)
			 */
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// With no results, including the empty result from a null constraint, the list is
				// invalidated instead of refreshed.
				if (results != null && results.values != null) {
					@SuppressWarnings("unchecked")
					List<SuggestGetSet> searchData = (List<SuggestGetSet>) results.values;
					suggestions.clear();
					for(int i=0;i<searchData.size();i++){
						suggestions.add(i,searchData.get(i).getName());
						idTabella.add(i,searchData.get(i).getId());
					}
				}
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				}
				else {
					notifyDataSetInvalidated();
				}

			}

			/* (non-Javadoc)
			 *
			 * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Filter runs this method off the UI thread, so the suggestion fetch does not
				// block typing.
				FilterResults filterResults = new FilterResults();
				JsonParse newJsonParse = new JsonParse();
				if (constraint != null) {
					// Retrieve the autocomplete results.
					List<SuggestGetSet> searchData = newJsonParse.fetchCitySuggestions(constraint.toString());
					// The fetched data is published and copied into the adapter's lists on the UI thread.
					filterResults.values = searchData;
					filterResults.count = searchData.size();
				}
				return filterResults;
			}
		};
		return filter;
	}
}
