// Stand-in for Minecraft's MutableComponent; translation goes through net.minecraft.locale.Language.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent copyOf(Component source) {
        MutableComponent copy;
        if (source instanceof MutableComponent m) copy = new MutableComponent(m.literal, m.key, m.args);
        else copy = new MutableComponent(source.getOwnString(), null, new Object[0]);
        copy.style = source.getStyle();
        for (Component sibling : source.getSiblings()) copy.siblings.add(sibling.copy());
        return copy;
    }

    public String getKey() { return key; }

    @Override
    public String getOwnString() {
        if (key == null) return literal;
        String format = Language.getInstance().getOrDefault(key);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) resolved[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return String.format(format.replace("%%", "\u0000").replaceAll("%(\\d+)\\$s", "%$1\\$s").replace("\u0000", "%%"), resolved);
        } catch (RuntimeException e) {
            return format;
        }
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        this.style = style.applyFormats(formats);
        return this;
    }

    public MutableComponent withStyle(java.util.function.UnaryOperator<Style> op) {
        this.style = op.apply(style);
        return this;
    }

    public MutableComponent withColor(int color) {
        this.style = style.withColor(color);
        return this;
    }

    @Override
    public String toString() { return getString(); }
}
