package unnamed;

public class EditPersonalInfoAction implements Action {
    public void execute() {
        
    }
    public EditPersonalInfoAction(UserInfoScreen p0) {
    }
}
