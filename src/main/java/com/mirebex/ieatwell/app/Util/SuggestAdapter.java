package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.UI.CustomSeekBar;

import java.util.List;

import io.github.douglasjunior.androidSimpleTooltip.c$1;

/**
 * Rows come only from suggestions. otherSuggestions is never shown here and only adds its checked
 * scores to the progress. useFirstList picks which list gets the base of 5 and the first cap.
 */
public final class SuggestAdapter extends RecyclerView.Adapter {

    List<Suggestion> suggestions;
    List<Suggestion> otherSuggestions;
    boolean useFirstList = false;
    CustomSeekBar progressBar;
    Context context;

    public SuggestAdapter(List<Suggestion> suggestions, List<Suggestion> otherSuggestions, boolean useFirstList, CustomSeekBar progressBar, Context context) {
        this.suggestions = suggestions;
        this.otherSuggestions = otherSuggestions;
        this.useFirstList = useFirstList;
        this.progressBar = progressBar;
        this.context = context;
    }

    //Devuelve la suma de puntajes de las sugerencias marcadas
    private static int sumCheckedScores(List<Suggestion> s) {
        int progress = 0;

        for (Suggestion item : s) {
            if (item.checked) {
                progress += item.score;
            }
        }

        return progress;
    }

    @Override
    public int getItemCount() {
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
        holder.checkBox.setChecked(suggestion.checked);

        // Each tap builds and shows a new tooltip anchored to the icon. Its text is the
        // description, a newline, the score label, ": " and the score.
        holder.tooltipIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays 1 unless the arrow branch below replaces it.
                int arrowDirection = 1;
                String description = suggestion.description + " \n" + context.getString(R.string.score) + ": " + Integer.toString(suggestion.score);
                io.github.douglasjunior.androidSimpleTooltip.c.a builder = new io.github.douglasjunior.androidSimpleTooltip.c.a(context);
                builder.h = view;
                builder.g = description;
                builder.v = context.getResources().getColor(R.color.colorPrimary);
                builder.x = context.getResources().getColor(R.color.colorPrimary);
                // When the arrow branch runs, j must be 17, 80, 48, 8388611 or 8388613, or
                // building throws IllegalArgumentException. The value 80 leaves arrowDirection at
                // 1.
                builder.j = 80;
                builder.o = false;
                builder.k = false;

                //Builds the tooltip
                if (builder.a == null) {
                    throw new IllegalArgumentException("Context not specified.");
                }
                if (builder.h == null) {
                    throw new IllegalArgumentException("Anchor view not specified.");
                }
                // From here on, zero values (and negative ones for p, q, r) count as unset and are
                // replaced with library defaults. Colours set above must therefore be non-zero to
                // be kept.
                if (builder.v == 0) {
                    builder.v = io.github.douglasjunior.androidSimpleTooltip.d.a(builder.a,
                            io.github.douglasjunior.androidSimpleTooltip.c.c());
                }
                if (builder.w == 0) {
                    builder.w = io.github.douglasjunior.androidSimpleTooltip.d.a(builder.a,
                            io.github.douglasjunior.androidSimpleTooltip.c.d());
                }
                if (builder.e == null) {
                    TextView textView = new TextView(builder.a);
                    int textAppearance = io.github.douglasjunior.androidSimpleTooltip.c.e();
                    // The single-argument setTextAppearance exists only from API 23, so older
                    // versions need the Context overload.
                    if (Build.VERSION.SDK_INT >= 23) {
                        textView.setTextAppearance(textAppearance);
                    } else {
                        textView.setTextAppearance(textView.getContext(), textAppearance);
                    }
                    textView.setBackgroundColor(builder.v);
                    textView.setTextColor(builder.w);
                    builder.e = textView;
                }
                if (builder.x == 0) {
                    builder.x = io.github.douglasjunior.androidSimpleTooltip.d.a(builder.a,
                            io.github.douglasjunior.androidSimpleTooltip.c.f());
                }
                if (builder.p < 0.0F) {
                    builder.p = builder.a.getResources().getDimension(io.github.douglasjunior.androidSimpleTooltip.c.g());
                }
                if (builder.q < 0.0F) {
                    builder.q = builder.a.getResources().getDimension(io.github.douglasjunior.androidSimpleTooltip.c.h());
                }
                if (builder.r < 0.0F) {
                    builder.r = builder.a.getResources().getDimension(io.github.douglasjunior.androidSimpleTooltip.c.i());
                }
                if (builder.u == 0L) {
                    builder.u = builder.a.getResources().getInteger(io.github.douglasjunior.androidSimpleTooltip.c.j());
                }
                if (Build.VERSION.SDK_INT < 11) {
                    builder.o = false;
                }
                if (builder.m) {
                    //Arrow direction derived from the gravity
                    if (builder.i == 4) {
                        // i is replaced by the direction derived from j only when it equals 4.
                        switch (builder.j) {
                            case 17:
                            case 80:
                                break;
                            case 48:
                                arrowDirection = 3;
                                break;
                            case 8388611:
                                arrowDirection = 2;
                                break;
                            case 8388613:
                                arrowDirection = 0;
                                break;
                            default:
                                throw new IllegalArgumentException("Gravity must have be CENTER, START, END, TOP or BOTTOM.");
                        }
                        builder.i = arrowDirection;
                    }
                    if (builder.n == null) {
                        builder.n = new io.github.douglasjunior.androidSimpleTooltip.ArrowDrawable(builder.x, builder.i);
                    }
                    if (builder.z == 0.0F) {
                        builder.z = builder.a.getResources().getDimension(io.github.douglasjunior.androidSimpleTooltip.c.k());
                    }
                    if (builder.y == 0.0F) {
                        builder.y = builder.a.getResources().getDimension(io.github.douglasjunior.androidSimpleTooltip.c.l());
                    }
                }
                io.github.douglasjunior.androidSimpleTooltip.c tooltip = new io.github.douglasjunior.androidSimpleTooltip.c(builder,
                        (byte) 0);

                //Shows the tooltip
                if (tooltip.d_3) {
                    throw new IllegalArgumentException("Tooltip has ben dismissed.");
                }
                // Both layout listeners are registered before the post, so they are in place when
                // the posted c$1 runs.
                tooltip.b_3.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.e);
                tooltip.b_3.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.f);
                tooltip.c_3.post(new c$1(tooltip));
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // The CheckBox has already toggled itself when this runs, so its state is copied
                // into the model before the scores are summed.
                suggestion.checked = checkBox.isChecked();
                int totalProgress = 12;

                final Progress progress = Progress.getInstance();

                if (useFirstList) {
                    // The chosen list's checked scores plus a base of 5 are capped at 12. The
                    // other list's checked scores are then added and the total is capped at 10.
                    // Example: with useFirstList true and checked scores 2 and 3, the first step
                    // gives 10; a checked 4 in otherSuggestions makes 14, which is cut to 10. With
                    // nothing checked the result is 5, the Progress default.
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

                // The bar and the shared Progress instance get the same value, so later
                // Progress.getInstance() readers see what the bar shows.
                progressBar.setProgress(totalProgress);
                progress.progress = totalProgress;
            }
        });

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title toggles the box by hand and mirrors the new state into suggestion. The
                // calculation that follows must stay identical to the one in the checkbox
                // listener.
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
