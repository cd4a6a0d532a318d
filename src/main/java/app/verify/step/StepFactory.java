/*
 * Maps a step number to its form step: 1 captcha, 2 password confirm, 3 token verify, 4 submit, 5
 * bind, 6 modify phone.
 */
package app.verify.step;

public class StepFactory {

    public static FormStep create(FormView formView, String[] extras, int step) {
        switch (step) {
            case 4:
                return new SubmitStep(formView, extras);
            case 5:
                return new BindStep(formView, extras);
            case 1:
                return new CaptchaStep(formView, extras);
            case 3:
                return new TokenVerifyStep(formView, extras);
            case 6:
                return new ModifyPhoneStep(formView, extras);
            case 2:
                return new PasswordConfirmStep(formView, extras);
            // Any number outside 1 to 6 throws, so callers must pass one of the listed modes.
            default:
                throw new RuntimeException("mode error :" + step);
        }
    }
}
