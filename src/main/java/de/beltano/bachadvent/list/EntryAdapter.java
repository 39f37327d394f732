/*
 * Turns list Items into row views: section items become header rows showing their title, entry
 * items become rows with title, subtitle, image, an overlay for disabled entries and, when they
 * carry an event, a button that opens a calendar app with a prefilled event. getView inflates a
 * new view for every row and ignores convertView, so header and entry layouts are never mixed up
 * on reuse.
 */
package de.beltano.bachadvent.list;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.beltano.bachadvent.Constants;
import de.beltano.bachadvent.R;

import java.util.ArrayList;
import java.util.Calendar;

public class EntryAdapter extends ArrayAdapter<Item> {
	private LayoutInflater layoutInflater;
	private ArrayList<Item> items;
	/**
	 * Needed to start the calendar activity and to show the toast from the click listener.
	 */
	private Context context;

	public EntryAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the same list that was passed to the superclass, so positions match the adapter's
		// count.
		final Item i = items.get(position);
		if (i != null) {
			if(i.isSection()) {
				final SectionItem si = (SectionItem)i;
				convertView = layoutInflater.inflate(R.layout.list_item_header, null);
				
				// Header rows get no click or long-click handling.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
				
				final TextView sectionView = convertView.findViewById(R.id.list_item_section_text);
				sectionView.setText(si.getTitle());
			} else {
				final EntryItem ei = (EntryItem)i;
				convertView = layoutInflater.inflate(R.layout.list_item_entry, null);
				final LinearLayout overlay = convertView.findViewById(R.id.list_item_overlay);
				final TextView title = convertView.findViewById(R.id.list_item_entry_title);
				final TextView subtitle = convertView.findViewById(R.id.list_item_entry_subtitle);
				final ImageView bandImage = convertView.findViewById(R.id.list_item_entry_drawable);
				final ImageView addEventImage = convertView.findViewById(R.id.list_item_entry_add_event_button);
				if(overlay != null) {
					// Enabled entries hide the overlay; disabled ones show it, as NewsFragment
					// does for read news.
					if(ei.enabled) {
						overlay.setVisibility(View.GONE);
					} else {
						overlay.setVisibility(View.VISIBLE);
					}
				}
				// Html.fromHtml followed by toString keeps the text and drops the markup.
				if (title != null)
					title.setText(Html.fromHtml(ei.title).toString());
				if(subtitle != null) {
					// A null subtitle hides the field instead of showing it empty.
					if(ei.subtitle != null)
						subtitle.setText(Html.fromHtml(ei.subtitle).toString());
					else
						subtitle.setVisibility(View.GONE);
				}
				if(bandImage != null) {
					if(ei.bandImage != null) {
						bandImage.setImageDrawable(ei.bandImage);
					} else {
						bandImage.setVisibility(View.GONE);
					}
				}
				if(addEventImage != null) {
					if(ei.currentEvent != null) {
						addEventImage.setVisibility(View.VISIBLE);
						addEventImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Calendar cal = Calendar.getInstance();
								// Splits starttime at the colon: "19:30" gives hour 19 and minute
								// 30.
								int hour = Integer.parseInt(ei.currentEvent.starttime.substring(0, ei.currentEvent.starttime.indexOf(":")));
								int min = Integer.parseInt(ei.currentEvent.starttime.substring(ei.currentEvent.starttime.indexOf(":")+1));
								// January is zero: day 1 is in December, days 29 and 30 are in November.
								cal.set(Constants.CURRENT_YEAR, ei.currentEvent.date == 1 ? Calendar.DECEMBER : Calendar.NOVEMBER, ei.currentEvent.date, hour, min);
								// Open the calendar app with a prefilled event
								Intent intent = null;
								try {
									// First attempt: an insert intent with the start time and not
									// all-day.
									intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event")
											.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
											.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
								} catch (Exception e) {
									// should not occure, handled in next line
								}
								try {
									// Adds calendar id 1, the artist name as title and the stage
									// title as location; if no app can handle the intent,
									// startActivity throws and the edit intent below is tried.
									intent = intent
											.putExtra(CalendarContract.Events.CALENDAR_ID, 1)
											.putExtra(Events.TITLE, ei.currentArtist.name)
											.putExtra(Events.EVENT_LOCATION, ei.currentStage.title)
											.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);
									context.startActivity(intent);
								} catch (Exception e) {
									try {
										// Second attempt with the same extras on an edit intent;
										// if this also fails, the toast tells the user.
										intent = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event")
												.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
												.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
												.putExtra(CalendarContract.Events.CALENDAR_ID, 1)
												.putExtra(Events.TITLE, ei.currentArtist.name)
												.putExtra(Events.EVENT_LOCATION, ei.currentStage.title)
												.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);
										context.startActivity(intent);
									} catch (Exception e2) {
										// Show information to user that this is not working on the given device
										Toast.makeText(context, R.string.toast_calender_not_available, Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					} else {
						// Entries without an event get no calendar button.
						addEventImage.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}
}
