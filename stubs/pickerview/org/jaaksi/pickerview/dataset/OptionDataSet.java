/* Stand-in for pickerview 3.x (org.jaaksi.pickerview), which no registry serves: a small working replacement written from the app's calls. */
package org.jaaksi.pickerview.dataset;

import java.util.List;

public interface OptionDataSet {
    CharSequence getCharSequence();

    List<? extends OptionDataSet> getSubs();

    String getValue();
}
