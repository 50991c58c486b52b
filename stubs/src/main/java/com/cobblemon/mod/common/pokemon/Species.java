// Stand-in for Cobblemon's Species: a name, an identifier under "cobblemon", a height in
// decimetres and its forms, the first being the standard one.
package com.cobblemon.mod.common.pokemon;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2960;

public final class Species {
    private final String name;
    private final float height;
    private final List<FormData> forms;

    public Species(String name, float height, FormData... forms) {
        this.name = name;
        this.height = height;
        this.forms = List.of(forms);
    }

    public String getName() {
        return this.name;
    }

    public class_2960 getResourceIdentifier() {
        return class_2960.method_60655("cobblemon", this.name.toLowerCase(Locale.ROOT));
    }

    public float getHeight() {
        return this.height;
    }

    public FormData getStandardForm() {
        return this.forms.getFirst();
    }

    public FormData getFormByName(String formName) {
        for (FormData form : this.forms) {
            if (form.getName().equalsIgnoreCase(formName)) {
                return form;
            }
        }
        return null;
    }

    /**
     * The standard form's showdown id is the species' own ("vulpix"); another form's adds its
     * name ("vulpixalola").
     */
    public FormData getFormByShowdownId(String showdownId) {
        String speciesId = this.name.toLowerCase(Locale.ROOT);
        for (FormData form : this.forms) {
            String formId = form == getStandardForm() ? speciesId : speciesId + form.getName().toLowerCase(Locale.ROOT);
            if (formId.equals(showdownId)) {
                return form;
            }
        }
        return null;
    }

    /**
     * The first form whose aspects are all among the given ones, else the standard form.
     */
    public FormData getForm(Set<String> aspects) {
        for (FormData form : this.forms) {
            if (!form.getAspects().isEmpty() && aspects.containsAll(form.getAspects())) {
                return form;
            }
        }
        return getStandardForm();
    }
}
