package elixir.ide.bytecode;

/**
 * Methods of several classes that must keep one name, such as a method and its overrides. The
 * group may only be renamed when every member's class is a project member.
 */
public class MemberGroup {
    private MethodNode[] members;
    private String newName;

    public MemberGroup(MethodNode[] members) {
        this.members = members;
        newName = members[0].getName();
    }

    public MethodNode[] getMembers() {
        return members;
    }

    public boolean isEligible() {
        for (int i = 0; i < members.length; i++) {
            if (!members[i].getOwnerClass().isProjectMember())
                return false;
        }
        return true;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewName() {
        return newName;
    }
}
