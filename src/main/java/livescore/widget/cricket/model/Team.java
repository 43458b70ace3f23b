/*
 * Plain mutable holder for a team's name, a selected flag and an integer type. The setters apply
 * no checks.
 */
package livescore.widget.cricket.model;

public class Team {
    
    /**
     * Name of the team
     */
    private String mStrName;
    /**
     * Whether the team is selected
     */
    private boolean mBooSelected;
    /**
     * Type of the team
     */
    private int mIntType;
    
    public String getName() {
        return mStrName;
    }
    
    public void setName(String pName) {
        mStrName = pName;
    }
    
    public boolean getSelected() {
        return mBooSelected;
    }
    
    public void setSelected(boolean pSelected) {
        mBooSelected = pSelected;
    }
    
    public int getType() {
        return mIntType;
    }
    
    public void setType(int pIntType) {
        mIntType = pIntType;
    }
    
    @Override
    public String toString() {
        // Returns the bare name, so anything that prints the team shows just its name. If no name
        // is set, this returns null.
        return getName();
    }
}
