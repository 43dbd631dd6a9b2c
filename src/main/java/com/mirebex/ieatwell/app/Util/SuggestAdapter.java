/*
 * Binds Suggestion entries to checkable suggest_card views and turns the checked scores of two
 * lists into a progress value. Only suggestions is displayed; otherSuggestions enters only the
 * score sums. Toggling a row, by its checkbox or its title, updates the Suggestion's checked flag
 * and recomputes the value. The result is written both to the CustomSeekBar and to the shared
 * Progress instance. The info icon builds and shows a SimpleTooltip with the description and
 * score, filling the builder's remaining defaults step by step before posting the show.
 */
package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.UI.CustomSeekBar;

import java.util.List;

import io.github.douglasjunior.androidSimpleTooltip.ArrowDrawable;
import io.github.douglasjunior.androidSimpleTooltip.ShowTooltipRunnable;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

public final class SuggestAdapter extends RecyclerView.Adapter {

    /**
     * The list shown on screen; its order maps adapter positions to items.
     */
    List<Suggestion> suggestions;
    /**
     * Not shown by this adapter; its checked scores only add to the progress.
     */
    List<Suggestion> otherSuggestions;
    /**
     * Chooses which list's sum gets the base of 5 and the cap of 12: suggestions when true,
     * otherSuggestions when false.
     */
    boolean useFirstList = false;
    CustomSeekBar progressBar;
    Context context;

    /**
     * All five values are stored as given; progressBar and context must be non-null by the time a
     * row is tapped.
     */
    public SuggestAdapter(List<Suggestion> suggestions, List<Suggestion> otherSuggestions, boolean useFirstList, CustomSeekBar progressBar, Context context) {
        this.suggestions = suggestions;
        this.otherSuggestions = otherSuggestions;
        this.useFirstList = useFirstList;
        this.progressBar = progressBar;
        this.context = context;
    }

    //Devuelve la suma de puntajes de las sugerencias marcadas
    private static int sumCheckedScores(List<Suggestion> list) {
        // An empty list, or one with nothing checked, sums to 0.
        int progress = 0;

        for (Suggestion item : list) {
            if (item.checked) {
                progress += item.score;
            }
        }

        return progress;
    }

    @Override
    public int getItemCount() {
        // Only suggestions sets the row count, so otherSuggestions never gets rows here.
        return suggestions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflamos la vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggest_card, parent, false);
        return new SuggestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SuggestViewHolder holder = (SuggestViewHolder) viewHolder;
        final Suggestion suggestion = suggestions.get(position);
        holder.titleView.setText(suggestion.title);
        // Setting the box from the model on every bind keeps recycled holders from showing the
        // previous item's state.
        holder.checkBox.setChecked(suggestion.checked);

        // Listeners are set anew on every bind, so each captures the suggestion now at this
        // position, not the one the holder showed before.
        holder.tooltipIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays TOP unless the arrow branch below replaces it.
                int arrowDirection = ArrowDrawable.TOP;
                // Builds the description, a space and a line break, then the score label, a colon
                // and the number, so score 3 ends the text with ": 3".
                String description = suggestion.description + " \n" + context.getString(R.string.score) + ": " + Integer.toString(suggestion.score);
                SimpleTooltip.Builder builder = new SimpleTooltip.Builder(context);
                // The tapped info icon is the anchor, so the tooltip points at the row that was
                // tapped.
                builder.anchorView = view;
                builder.text = description;
                builder.backgroundColor = context.getResources().getColor(R.color.colorPrimary);
                builder.arrowColor = context.getResources().getColor(R.color.colorPrimary);
                // When the arrow branch runs, gravity must be CENTER, BOTTOM, TOP, START or END, or
                // building throws IllegalArgumentException. BOTTOM leaves arrowDirection at TOP.
                builder.gravity = Gravity.BOTTOM;
                builder.animated = false;
                builder.transparentOverlay = false;

                //Builds the tooltip
                if (builder.context == null) {
                    throw new IllegalArgumentException("Context not specified.");
                }
                if (builder.anchorView == null) {
                    throw new IllegalArgumentException("Anchor view not specified.");
                }
                // From here on, zero values (and negative margins and paddings) count as unset and are
                // replaced with library defaults. Colours set above must therefore be non-zero to
                // be kept.
                if (builder.backgroundColor == 0) {
                    builder.backgroundColor = SimpleTooltipUtils.getColor(builder.context,
                            SimpleTooltip.getDefaultBackgroundColorRes());
                }
                if (builder.textColor == 0) {
                    builder.textColor = SimpleTooltipUtils.getColor(builder.context,
                            SimpleTooltip.getDefaultTextColorRes());
                }
                // No content view is supplied, so a TextView is made with the library's default
                // text appearance and the colours resolved above.
                if (builder.contentView == null) {
                    TextView textView = new TextView(builder.context);
                    int textAppearance = SimpleTooltip.getDefaultTextAppearanceRes();
                    // setTextAppearance(int) exists only from API 23 (M); older versions need the
                    // Context overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        textView.setTextAppearance(textAppearance);
                    } else {
                        textView.setTextAppearance(textView.getContext(), textAppearance);
                    }
                    textView.setBackgroundColor(builder.backgroundColor);
                    textView.setTextColor(builder.textColor);
                    builder.contentView = textView;
                }
                if (builder.arrowColor == 0) {
                    builder.arrowColor = SimpleTooltipUtils.getColor(builder.context,
                            SimpleTooltip.getDefaultArrowColorRes());
                }
                if (builder.margin < 0.0F) {
                    builder.margin = builder.context.getResources().getDimension(SimpleTooltip.getDefaultMarginRes());
                }
                if (builder.padding < 0.0F) {
                    builder.padding = builder.context.getResources().getDimension(SimpleTooltip.getDefaultPaddingRes());
                }
                if (builder.animationPadding < 0.0F) {
                    builder.animationPadding = builder.context.getResources()
                            .getDimension(SimpleTooltip.getDefaultAnimationPaddingRes());
                }
                if (builder.animationDuration == 0L) {
                    builder.animationDuration = builder.context.getResources()
                            .getInteger(SimpleTooltip.getDefaultAnimationDurationRes());
                }
                // Animation is forced off before Honeycomb; it is already off here because
                // animated was set false above.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    builder.animated = false;
                }
                if (builder.showArrow) {
                    //Arrow direction derived from the gravity
                    if (builder.arrowDirection == ArrowDrawable.AUTO) {
                        // arrowDirection is replaced by the one derived from gravity only when it is AUTO.
                        switch (builder.gravity) {
                            case Gravity.CENTER:
                            case Gravity.BOTTOM:
                                break;
                            case Gravity.TOP:
                                arrowDirection = ArrowDrawable.BOTTOM;
                                break;
                            case Gravity.START:
                                arrowDirection = ArrowDrawable.RIGHT;
                                break;
                            case Gravity.END:
                                arrowDirection = ArrowDrawable.LEFT;
                                break;
                            default:
                                throw new IllegalArgumentException("Gravity must have be CENTER, START, END, TOP or BOTTOM.");
                        }
                        builder.arrowDirection = arrowDirection;
                    }
                    // The arrow drawable takes the colour and direction as they stand at this
                    // point, so both must be settled before it is made.
                    if (builder.arrowDrawable == null) {
                        builder.arrowDrawable = new ArrowDrawable(builder.arrowColor, builder.arrowDirection);
                    }
                    if (builder.arrowWidth == 0.0F) {
                        builder.arrowWidth = builder.context.getResources()
                                .getDimension(SimpleTooltip.getDefaultArrowWidthRes());
                    }
                    if (builder.arrowHeight == 0.0F) {
                        builder.arrowHeight = builder.context.getResources()
                                .getDimension(SimpleTooltip.getDefaultArrowHeightRes());
                    }
                }
                SimpleTooltip tooltip = new SimpleTooltip(builder,
                        (byte) 0);

                //Shows the tooltip
                if (tooltip.dismissed) {
                    throw new IllegalArgumentException("Tooltip has ben dismissed.");
                }
                // Both layout listeners are registered before the post, so they are in place when
                // the posted ShowTooltipRunnable runs.
                tooltip.mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.mLocationLayoutListener);
                tooltip.mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.mAutoDismissLayoutListener);
                // Posting defers the show to a later pass of the UI thread's message queue, after
                // the current click handling returns.
                tooltip.mRootView.post(new ShowTooltipRunnable(tooltip));
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
                // gives the new state.
                CheckBox checkBox = (CheckBox) view;
                suggestion.checked = checkBox.isChecked();
                int totalProgress = 12;

                // Progress is a process-wide singleton, so writing to it here changes the value
                // every other reader of it sees.
                final Progress progress = Progress.getInstance();

                // Base value: 5 plus the checked scores of the list chosen by useFirstList, capped
                // at 12.
                if (useFirstList) {
                    totalProgress = sumCheckedScores(suggestions) + 5;
                } else {
                    totalProgress = sumCheckedScores(otherSuggestions) + 5;
                }

                if (totalProgress > 12) {
                    totalProgress = 12;
                }

                Log.d("CONTADOR1", "ANTES: " + totalProgress);

                // Then the other list's checked scores are added and the total is capped at 10.
                // With non-negative scores the result is min(10, 5 + both sums). For example, with
                // useFirstList true, checked scores 3 and 2 in suggestions and 1 in
                // otherSuggestions give 10, then 11, capped to 10; nothing checked gives 5.
                if (useFirstList) {
                    totalProgress += sumCheckedScores(otherSuggestions);
                } else {
                    totalProgress += sumCheckedScores(suggestions);
                }

                if (totalProgress > 10) {
                    totalProgress = 10;
                }

                Log.d("CONTADOR1", "DESPUES: " + totalProgress);

                // The same value goes to the seek bar and to the shared Progress, so the two stay
                // equal.
                progressBar.setProgress(totalProgress);
                progress.progress = totalProgress;
            }
        });

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title toggles the box by hand, keeping the view and the model in
                // step, then repeats the checkbox's progress calculation.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    suggestion.checked = false;
                } else {
                    holder.checkBox.setChecked(true);
                    suggestion.checked = true;
                }

                holder.checkBox.refreshDrawableState();

                int totalProgress = 12;

                final Progress progress = Progress.getInstance();

                // Same computation as in the checkbox listener, so a change to the rule must be
                // made in both.
                if (useFirstList) {
                    totalProgress = sumCheckedScores(suggestions) + 5;
                } else {
                    totalProgress = sumCheckedScores(otherSuggestions) + 5;
                }

                if (totalProgress > 12) {
                    totalProgress = 12;
                }

                Log.d("CONTADOR1", "ANTES: " + totalProgress);

                if (useFirstList) {
                    totalProgress += sumCheckedScores(otherSuggestions);
                } else {
                    totalProgress += sumCheckedScores(suggestions);
                }

                if (totalProgress > 10) {
                    totalProgress = 10;
                }

                Log.d("CONTADOR1", "DESPUES: " + totalProgress);

                progressBar.setProgress(totalProgress);
                progress.progress = totalProgress;
            }
        });
    }

    /**
     * Holds the title, info icon and checkbox, looked up once per inflated card.
     */
    public final class SuggestViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView tooltipIconView;
        public CheckBox checkBox;

        SuggestViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.textViewTitle);
            tooltipIconView = itemView.findViewById(R.id.tooltipIcon);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

}
