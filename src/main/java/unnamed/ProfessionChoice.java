/*
 * Handles the choices of a job-change menu. Option 2 closes the scene. Options 44 to 47 are the
 * four advanced jobs, and the hero's current job decides which of them need a matching weapon
 * type. An allowed choice closes the scene and opens a trial dialog for that option, built with
 * the stored JobSelectItem's job kind. A blocked choice leaves the scene open and shows a
 * CharacterPanel naming the needed weapon.
 */
package unnamed;

final class ProfessionChoice extends SelectMenu {
    private final JobSelectItem profession;

    ProfessionChoice(JobSelectItem profession, Scene scene, short[] keys) {
        super(null, keys);
        this.profession = profession;
    }

    public final void onEvent(Scene scene, short id) {
        CharacterPanel dialog = null;
        boolean available = true;
        // Option 2 skips the weapon check. Job 0 restricts only 44 and 45, job 1 restricts only 46
        // and 47, and any other job or option stays allowed. For example, job 0 choosing 44 with
        // weapon type 1 sets available to false.
        if (id != 2) {
            switch (SaveManager.getHero().getJob()) {
                case 0: {
                    if (id == 44) {
                        if (SaveManager.getHero().getWeaponType() == 0) break;
                        available = false;
                        break;
                    }
                    // Any option other than 45 passes. Option 45 passes only with weapon type 1.
                    if (id != 45 || SaveManager.getHero().getWeaponType() == 1) break;
                    available = false;
                    break;
                }
                case 1: {
                    if (id == 46) {
                        if (SaveManager.getHero().getWeaponType() == 2) break;
                        available = false;
                        break;
                    }
                    if (id != 47 || SaveManager.getHero().getWeaponType() == 3) break;
                    available = false;
                    break;
                }
            }
        }
        // dialog is declared as CharacterPanel, so each trial dialog class built below must be
        // assignable to it.
        if (available) {
            switch (id) {
                case 2: {
                    scene.markFinished();
                    break;
                }
                case 44: {
                    scene.markFinished();
                    dialog = new SkillUpgradeButton(this, null, JobSelectItem.getJob(this.profession).getKind(), "好的，既然你已经决定成为惩戒骑士，那么下面我将传送你去|c003AE1德考拉洞穴|来接受转职试炼，你的任务是杀死30个|cFF0000骷髅战士|，限制时间是|cFF0000150秒|，祝你好运。");
                    break;
                }
                case 45: {
                    scene.markFinished();
                    dialog = new RewardAction(this, null, JobSelectItem.getJob(this.profession).getKind(), "好的，既然你已经决定成为圣堂骑士，那么下面我将传送你去|c003AE1坦菲亚遗迹|来接受转职试炼，你的任务是杀死30个|cFF0000徳贝斯守卫|，限制时间是|cFF0000150秒|祝你好运。");
                    break;
                }
                case 46: {
                    scene.markFinished();
                    dialog = new SkillLearnButton(this, null, JobSelectItem.getJob(this.profession).getKind(), "好的，既然你已经决定成为元素法师，那么下面我将传送你去|c003AE1沙漠|来接受转职试炼，你的任务是杀死30个|cFF0000火焰元素|，限制时间是|cFF0000150秒|，祝你好运。");
                    break;
                }
                case 47: {
                    scene.markFinished();
                    dialog = new SaveSlotAction(this, null, JobSelectItem.getJob(this.profession).getKind(), "好的，既然你已经决定成为暗影法师，那么下面我将传送你去|c003AE1雪山|来接受转职试炼，你的任务是杀死30个|cFF0000冰雪花|，限制时间是|cFF0000150秒|，祝你好运。");
                    break;
                }
            }
            // Options 2 and anything outside 44 to 47 leave dialog null, so nothing is added to
            // the screen for them.
            if (dialog != null) {
                Config.getScreen().addChild(dialog);
                return;
            }
        } else {
            // This branch is reached only when an option from 44 to 47 failed its weapon check, so
            // requirement is always set by one of the cases below.
            String requirement = "";
            switch (id) {
                case 44: {
                    requirement = new StringBuffer().append("转职为|cFF0000惩戒骑士|需要装备|cFF0000大剑|").toString();
                    break;
                }
                case 45: {
                    requirement = new StringBuffer().append("转职为|cFF0000圣堂骑士|需要装备|cFF0000剑盾|").toString();
                    break;
                }
                case 46: {
                    requirement = new StringBuffer().append("转职为|cFF0000元素法师|需要装备|cFF0000法杖|").toString();
                    break;
                }
                case 47: {
                    // There is no break in this last case, but since it is the last one the
                    // fall-through has no effect.
                    requirement = new StringBuffer().append("转职为|cFF0000暗影法师|需要装备|cFF0000法球|").toString();
                }
            }
            CharacterPanel hintDialog = new CharacterPanel(null, JobSelectItem.getJob(this.profession).getKind(), requirement);
            Config.getScreen().addChild(hintDialog);
        }
    }

    /**
     * A static accessor for the private profession field.
     */
    static JobSelectItem getProfession(ProfessionChoice choice) {
        return choice.profession;
    }
}
