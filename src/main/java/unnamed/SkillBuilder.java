package unnamed;

public final class SkillBuilder extends SelectMenu {

    private static short[] defaultSkills = {38, 2};
    private static short[] bonusSkills = {38, 39, 2};
    public SkillBuilder(Scene parent, Skill skill) {
        super(parent, skill.isUnlocked() ? (skill.getEffectiveLevel() > 0 ? bonusSkills : defaultSkills)  : defaultSkills);
    }
}
