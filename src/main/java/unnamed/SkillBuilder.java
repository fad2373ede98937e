/*
 * Builds a menu whose options depend on the skill: learnedOptions, which adds option 39, applies
 * only if the skill is unlocked and its effective level is above 0; otherwise basicOptions
 * applies.
 */
package unnamed;

public final class SkillBuilder extends SelectMenu {

    private static short[] basicOptions = {38, 2};
    private static short[] learnedOptions = {38, 39, 2};
    public SkillBuilder(Scene parent, Skill skill) {
        super(parent, skill.isUnlocked() ? (skill.getEffectiveLevel() > 0 ? learnedOptions : basicOptions)  : basicOptions);
    }
}
