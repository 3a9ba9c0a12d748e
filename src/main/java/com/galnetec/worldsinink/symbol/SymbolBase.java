package com.galnetec.worldsinink.symbol;

import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.grammar.Rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Base of the mod's symbols: an id, the four-word poem drawn on the page, the grammar rules that
 * place the symbol in an age, and a display name taken from the lang file.
 */
public abstract class SymbolBase implements AgeSymbol {

    protected final Identifier id;
    @Nullable
    private String[] words;
    private final List<Rule> rules = new ArrayList<>();

    protected SymbolBase(Identifier id) {
        this.id = id;
    }

    @Override
    public Identifier id() {
        return id;
    }

    /**
     * The words are copied, so later changes to the caller's array don't reach the symbol.
     */
    public void setWords(String... words) {
        this.words = words.clone();
    }

    /**
     * Null until setWords is called.
     */
    @Nullable
    @Override
    public String[] getPoem() {
        return words;
    }

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    /**
     * A read-only view, in the order the rules were added.
     */
    public List<Rule> getRules() {
        return Collections.unmodifiableList(rules);
    }

    /**
     * Symbols add no instability unless they say otherwise.
     */
    @Override
    public int instabilityModifier(int count) {
        return 0;
    }

    /**
     * For example, worldsinink:terrainflat uses the key symbol.worldsinink.terrainflat; slashes in
     * the path become dots.
     */
    @Override
    public Component getDisplayName() {
        return Component.translatable("symbol." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }
}
